/*
 * Callback with one action, execute, which takes no arguments and returns nothing.
 */
package unnamed;

public interface Callback {

    void execute();
}
