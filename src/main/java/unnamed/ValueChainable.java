/*
 * Chainable type whose withValue takes an int and returns a ValueChainable.
 */
package unnamed;

public interface ValueChainable extends BaseChainable {
   ValueChainable withValue(int value);
}
