/*
 * Notified when a titled dispatch begins, and again when it ends with a boolean result.
 */
package unnamed;

public interface ProgressCallback {
    void onStart(DispatchTarget dispatchTarget, String title);
    void onFinish(DispatchTarget source, String title, boolean result);
}
