/*
 * Observable holding one fixed value, created through of, which emitValue passes to emit on each
 * call.
 */
package unnamed;

public final class JustSource extends Observable2 {
  private final Object value;

  private JustSource(Object value) {
    this.value = value;
  }

  public static JustSource of(Object value) {
    return new JustSource(value);
  }

  public final void emitValue() {
    emit(value);
  }
}
