/*
 * Supplier that returns a new ProviderFactory over the global executor pool on each get. The pool
 * is null-checked first.
 */
package unnamed;

public final class ServiceProvider implements Supplier 
{
	private final Provider resourceProvider;

  public ServiceProvider(Provider resourceProvider) 
  {
    this.resourceProvider = resourceProvider;
  }

  @Override
  public final Object get() 
  {
    ExecutorPool service = AdsGlobals.executorPool;
    Preconditions.checkNotNull(service);
    return new ProviderFactory(service);
  }
}
