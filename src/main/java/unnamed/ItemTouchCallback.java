package unnamed;

import android.view.MotionEvent;

/**
 * The touch gestures of the item view as its multi-touch detector reports them: press, drag,
 * pinch, rotation and the end of a long press.
 */
public interface ItemTouchCallback {

    void onDown(MotionEvent event);

    void onMove(MotionEvent event, float dx, float dy);

    void onScaleBegin(ItemTouchInfo info);

    void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY);

    void onScaleEnd(ItemTouchInfo info);

    void onRotate(MotionEvent event, float centerX, float centerY, float currentX, float currentY);

    void onLongPressEnd(MotionEvent event);
}
