/*
 * Callback-style contract: handle receives an arbitrary object together with an EventCallback.
 */
package unnamed;

public interface EventHandler {
    void handle(Object obj, EventCallback callback);
}
