/*
 * Supplier whose get returns the AdServices logger on each call.
 */
package unnamed;

public final class ProviderWrapper implements Supplier {
  private final AppSource source;

  public ProviderWrapper(AppSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    return AdServices.getLogger();
  }
}
