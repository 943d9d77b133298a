package unnamed;

import android.view.MotionEvent;

/**
 * A view that the preview's gesture editor (ContentEditor) drives: it hears of touches, moves,
 * pinches, scrolls and of the whole transform of a multi-finger gesture.
 */
public interface EditorAnimatable {
    void onDown(MotionEvent event);

    void onUp(MotionEvent event);

    /** One finger moved to (x, y) (view px). */
    void onMove(MotionEvent event, float x, float y);

    /** A pinch changed the scale by scaleFactor about (focusX, focusY). */
    void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY);

    /** One finger scrolled by (distanceX, distanceY); totalX/totalY since it went down. */
    void onScroll(MotionEvent event, float distanceX, float distanceY, float totalX, float totalY);

    /** The transform of the running multi-finger gesture changed. */
    void onGestureChange(TransformGesture gesture);

    /** The multi-finger gesture ended with this transform. */
    void onGestureEnd(TransformGesture gesture);
}
