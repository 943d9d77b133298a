/*
 * On each get, reads the current RequestInfo from the provider and wraps it in a new
 * ContextualLoader that runs on AdsGlobals.DEFAULT_EXECUTOR.
 */
package unnamed;

public final class RequestInfoSupplier implements ValueFactory {
  private final ClientFactory factory;
  private final ValueProvider provider;

  public RequestInfoSupplier(ClientFactory factory, ValueProvider requestProvider) {
    this.factory = factory;
    this.provider = requestProvider;
  }

  @Override
  public final Object get() {
    RequestInfo adRequestInfo = (RequestInfo) provider.get();
    return new ContextualLoader(adRequestInfo, AdsGlobals.DEFAULT_EXECUTOR);
  }
}
