package unnamed;

import android.view.MotionEvent;

/**
 * Short forms of MotionEvent queries used by the touch handlers.
 */
public final class MotionEventUtils {

    private MotionEventUtils() {
    }

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }
}
