package unnamed;

/**
 * A single-method callback with an untyped value; implementations must cast it themselves.
 */
public interface Callback4 {

  void accept(Object obj);
}
