package unnamed;

/**
 * Callback for a single event. It has no arguments.
 */
interface Listener {
    void onEvent();
}
