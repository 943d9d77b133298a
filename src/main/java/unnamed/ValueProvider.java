package unnamed;

/** Provides instances of given type. */
public interface ValueProvider {

  /**
   * Returns the value produced by the given {@code Supplier}.
   */
  public <T> T provide(Supplier<T> supplier);

  /**
   * Produces a value of type {@code T}.
   *
   * @param <T> The type of the value.
   */
  public interface Supplier<T> {

    public T get();
  }
}
