package unnamed;

/**
 * A shown screenshot result that can be closed.
 */
public interface ScreenShotResultCallback {
    void dismiss();
}
