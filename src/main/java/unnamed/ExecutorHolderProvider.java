/*
 * Supplies a new ExecutorHolder on each get, pairing the client from clientProvider with the app's
 * main executor.
 */
package unnamed;

public final class ExecutorHolderProvider implements AdTypeSupplier {
  private final ServiceFactory serviceProvider;

  private final ValueProvider clientProvider;

  public ExecutorHolderProvider(ServiceFactory serviceProvider, ValueProvider clientProvider) {
    this.serviceProvider = serviceProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public final Object get() {
    // The provided value must be an ExecutorClient; any other type fails here with a
    // ClassCastException.
    ExecutorClient client = (ExecutorClient) clientProvider.get();
    return new ExecutorHolder(client, AppExecutors.mainExecutor);
  }
}
