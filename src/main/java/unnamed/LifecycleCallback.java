/*
 * Callback notified on start and on stop; the stop call carries error information.
 */
package unnamed;

public interface LifecycleCallback {
    void onStart();

    void onStop(ErrorInfo2 info2);
}
