/*
 * Builds a TimeoutTask from a task config and an environment taken from two sources, always
 * passing the fixed value 10000L. Each get call returns a new task.
 */
package unnamed;

public final class TaskProviderFactory implements InstanceFactory {
    private final InstanceSource sourceProvider;
    private final InstanceSource environmentProvider;

    public TaskProviderFactory(InstanceSource sourceProvider, InstanceSource environmentProvider) {
        this.sourceProvider = sourceProvider;
        this.environmentProvider = environmentProvider;
    }

    @Override
    public final Object get() {
        // sourceProvider must be a TaskConfigSource, or this cast throws ClassCastException.
        TaskConfigSource configSource = (TaskConfigSource)sourceProvider;
        TaskConfig task = configSource.get();
        TaskEnvironment provider = (TaskEnvironment)environmentProvider.get();
        return new TimeoutTask(task, 10000L, provider);
    }
}
