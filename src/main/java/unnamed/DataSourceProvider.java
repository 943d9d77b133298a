/*
 * Submits the shared DataSourceCallable.INSTANCE to the wrapped ExecutorPool on each getDataSource
 * call, and reports a fixed pool size of 24.
 */
package unnamed;

public final class DataSourceProvider implements RequesterProvider {
    private final ExecutorPool provider;

    public DataSourceProvider(final ExecutorPool provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final pi1 getDataSource() {
        return this.provider.submit(DataSourceCallable.INSTANCE);
    }

    @Override
    public final int getPoolSize() {
        return 24;
    }
}
