/*
 * Supplies a new ContextualLoader on each get(), combining the result read from the data provider
 * with the shared global background executor.
 */
package unnamed;

public final class DataProviderFactory implements Supplier {
  private final Provider dataProvider;
  private final Provider secondaryProvider; 

  public DataProviderFactory(Provider dataProvider, Provider secondaryProvider) {
    this.dataProvider = dataProvider;
    this.secondaryProvider = secondaryProvider;
  }

  @Override
  public final Object get() {
    DataResult result = ((DataSource) dataProvider).get();
    AsyncExecutor backgroundExecutor = AdsGlobals.backgroundExecutor;
    // The global executor is checked before it is handed to the loader.
    ProviderChecks.requireNonNull(backgroundExecutor);
    return new ContextualLoader(result, backgroundExecutor);
  }
}
