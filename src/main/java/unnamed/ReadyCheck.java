/*
 * Single query reporting whether something is ready.
 */
package unnamed;

public interface ReadyCheck {
    boolean isReady();
}
