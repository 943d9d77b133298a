package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps, double taps and long presses on a timeline, which can be switched off while a zoom runs.
 */
public class TapGestureDetector {

    private final GestureDetector detector;
    private boolean enabled = true;

    public TapGestureDetector(Context context, GestureDetector.SimpleOnGestureListener listener) {
        detector = new GestureDetector(context, listener);
        detector.setOnDoubleTapListener(listener);
    }

    /**
     * False, and the event unseen, while switched off.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && detector.onTouchEvent(event);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        detector.setIsLongpressEnabled(enabled);
    }
}
