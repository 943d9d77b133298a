/*
 * Adapts a ValueSource to sc9, reading a fresh value from the source on every b call.
 */
package unnamed;

public final class ValueSupplier2 implements sc9 {
  private final ValueSource provider;

  public ValueSupplier2(ValueSource provider) {
    this.provider = provider;
  }

  @Override
  public final Object b() {
    return provider.getValue();
  }
}
