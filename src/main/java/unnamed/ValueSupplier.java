/*
 * Supplies whatever its ValueSource returns; get and getDelegateValue make the same call on each
 * invocation.
 */
package unnamed;

public final class ValueSupplier implements ValueFactory {

  private final ValueSource source;

  public ValueSupplier(ValueSource source) {
    this.source = source;
  }

  public final DelegateValue getDelegateValue() {
    return source.getValue();
  }

  @Override
  public final Object get() {
    return source.getValue();
  }
}
