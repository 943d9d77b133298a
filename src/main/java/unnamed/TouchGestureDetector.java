package unnamed;

import android.view.MotionEvent;

/**
 * A detector that turns touch events into drag and scale gestures for its listeners.
 */
public interface TouchGestureDetector {

    boolean onTouchEvent(MotionEvent event);

    void setScaleListener(ScaleDetector.OnScaleListener listener);

    void setGestureListener(DragGestureListener listener);
}
