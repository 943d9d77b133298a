/*
 * Adapts a RequestContext to sc9 by handing out its ResolveOptions after passing them through
 * NullChecks.checkNotNull.
 */
package unnamed;

public final class CheckedSupplier implements sc9 {
  private final RequestContext provider;

  public CheckedSupplier(RequestContext provider) {
    this.provider = provider;
  }

  public final ResolveOptions getChecked() {
    ResolveOptions options = provider.getOptions();
    NullChecks.checkNotNull(options);
    return options;
  }

  /**
   * Does the same as getChecked but returns the options as an Object.
   */
  @Override
  public final Object b() {
    ResolveOptions options = provider.getOptions();
    NullChecks.checkNotNull(options);
    return options;
  }
}
