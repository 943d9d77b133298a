/*
 * Factory whose get builds a new ConfiguredTask on every call. It combines a fresh TaskState, the
 * shared executor pool held in AdsGlobals, and a string read from the config provider.
 */
package unnamed;

public final class ConfigProvider implements InstanceFactory
{
    private final InstanceProvider ioProvider;
    private final InstanceProvider keyTemplateProvider;
    private final InstanceProvider configProvider;

    public ConfigProvider(final InstanceProvider ioProvider, final InstanceProvider keyTemplateProvider, final InstanceProvider configProvider) {
        this.ioProvider = ioProvider;
        this.keyTemplateProvider = keyTemplateProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        final TaskState taskState = new TaskState();
        // The pool is read when get runs, not at construction, so it must already be set by then.
        final ExecutorPool executorPool = AdsGlobals.executorPool;
        NullChecks.checkNotNull(executorPool);
        // The config provider must be a StringValueProvider; any other type fails here with
        // ClassCastException.
        final String value = ((StringValueProvider) this.configProvider).getValue();
        return new ConfiguredTask(taskState, executorPool, value);
    }
}
