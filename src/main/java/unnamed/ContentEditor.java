package unnamed;

import android.view.MotionEvent;

/**
 * Turns the touches on the preview into edit gestures for an EditorAnimatable: single-finger
 * down/move/up and scrolls, two-finger pinch-zoom, rotate and pan (a TransformGesture).
 */
public interface ContentEditor {
    void setAnimatable(EditorAnimatable animatable);

    void setListener(EditorCallbacks.Listener listener);

    /** Feeds one touch event; true when it was used. */
    boolean onTouchEvent(MotionEvent event);
}
