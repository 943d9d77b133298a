/*
 * Factory whose create reads a context from the data source, wraps it in a ResolvedValue and
 * null-checks the result; because of the cast, the data source must be a ContextSource.
 */
package unnamed;

public final class ProviderBinding implements InstanceFactory {
    private final BindingModule injector;
    private final ValueProvider dataSource;

    public ProviderBinding(BindingModule injector, ValueProvider dataSource) {
        this.injector = injector;
        this.dataSource = dataSource;
    }

    @Override
    public final ResolvedValue create() {
        ResolvedValue resolved = ResolvedValue.of(((ContextSource) dataSource).getContext());
        NullChecks.checkNotNull(resolved);
        return resolved;
    }
}
