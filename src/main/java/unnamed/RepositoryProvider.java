/*
 * Supplier that, on each get, resolves a Repository and wraps it in a ContextualLoader running on
 * the global executor pool.
 */
package unnamed;

public final class RepositoryProvider implements Supplier 
{
	private final ResponseWrapper responseWrapper;
  private final Provider resourceProvider;

  public RepositoryProvider(ResponseWrapper responseWrapper, Provider resourceProvider) 
  {
    this.responseWrapper = responseWrapper;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public final Object get()
  {
    // The cast expects the provider to yield a Repository. Any other type throws
    // ClassCastException here.
    Repository data = (Repository)resourceProvider.get();
    return new ContextualLoader(data, AdsGlobals.executorPool);
  }
}
