/*
 * Each get fetches a ComponentModule from the wrapped provider and returns its provide() result.
 */
package unnamed;

public final class ProviderWrapper2 implements Supplier {
  private final Provider provider;

  public ProviderWrapper2(Provider provider) {
    this.provider = provider;
  }

  @Override
  public final Object get() {
    return ((ComponentModule) this.provider.get()).provide();
  }
}
