package unnamed;

/**
 * A factory that creates type adapters for a given type token.
 */
public interface TransformFactory {
  /**
   * The type parameter is chosen per call, so one factory can produce adapters for many types.
   */
  public <T> TypeAdapter<T> create(ConcurrentStore parameterSet,
                                   TypeToken<T>    typeToken);
}
