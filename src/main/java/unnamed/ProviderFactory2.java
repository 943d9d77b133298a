/*
 * Each get call builds a new DataSourceProvider around the global background executor, failing at
 * once if that executor is still null.
 */
package unnamed;

public final class ProviderFactory2 implements Supplier {
    private final Provider provider;

    public ProviderFactory2(Provider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        ExecutorPool executor = AdsGlobals.backgroundExecutor;
        Preconditions.checkNotNull(executor);
        return new DataSourceProvider(executor);
    }
}
