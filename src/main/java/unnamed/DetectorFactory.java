package unnamed;

import android.content.Context;

/**
 * Makes the gesture detector of the item view.
 */
public final class DetectorFactory {

    private DetectorFactory() {
    }

    public static MultiTouchDetector create(Context context, ItemTouchCallback callback, ScaleDetectorCompat.Listener rotationListener) {
        return new MultiTouchDetector(context, callback, rotationListener);
    }
}
