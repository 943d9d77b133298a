/*
 * Supplies a new ExecutorBoundService on each get, built around the app's main executor after
 * registering that executor with EnumRegistry.
 */
package unnamed;

public final class ExecutorBoundServiceProvider implements AdTypeSupplier {
  private final ValueProvider executorProvider;

  public ExecutorBoundServiceProvider(ValueProvider executorProvider) {
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object get() {
    MainExecutor mainExecutor = AppExecutors.mainExecutor;
    // Registration happens before construction on every call, so repeated get calls register the
    // same executor again.
    EnumRegistry.register(mainExecutor);
    return new ExecutorBoundService(mainExecutor);
  }
}
