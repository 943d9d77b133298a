/*
 * Declares one shutdown operation for objects that can be stopped.
 */
package unnamed;

public interface Stoppable {
    void shutdown();
}
