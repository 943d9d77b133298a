/*
 * Callback that takes one value of any type and returns nothing.
 */
package unnamed;

public interface UntypedConsumer {

  void accept(Object obj);
}
