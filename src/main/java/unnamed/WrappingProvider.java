/*
 * Factory whose get casts the source's instance to WrappedSource and wraps it in a new
 * SourceWrapper on each call.
 */
package unnamed;

public final class WrappingProvider implements InstanceFactory {
    private final InstanceSource provider;

    public WrappingProvider(InstanceSource provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        WrappedSource source = (WrappedSource) provider.get();
        return new SourceWrapper(source);
    }
}
