package unnamed;

/**
 * A {@link Supplier} that always returns null.
 */
public final class NullProvider implements Supplier {
  private final Source source;

  public NullProvider(Source source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    // Callers must handle the null this returns.
    return null;
  }
}
