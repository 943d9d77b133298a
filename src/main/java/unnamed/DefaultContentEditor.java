/*
 * Turns the preview's raw touch events into calls on an EditorAnimatable and, for two-finger
 * gestures, start and finish calls on an optional listener. onTouchEvent is the single entry
 * point; it dispatches by action and keeps the down point, last point, scroll flag and two-finger
 * start values in fields that later events of the same gesture read. An animatable must be set
 * first, otherwise every event is declined by returning false.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The gesture editor of the preview: one finger gives down/move/scroll/up, two fingers a
 * transform (scale by the change of their distance, rotation by the change of their angle,
 * translation by the move of their midpoint) reported as it changes and when it ends.
 */
public class DefaultContentEditor implements ContentEditor {
    /**
     * Pixels one finger must move from its down point, on either axis, before its moves also count
     * as a scroll.
     */
    private final int touchSlop;
    private EditorAnimatable animatable;
    private EditorCallbacks.Listener listener;
    /**
     * One object reused for every transform; startMultiTouch resets it, so its values always
     * measure from the start of the current two-finger gesture.
     */
    private final TransformGesture gesture = new TransformGesture();

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean scrolling;
    private boolean multiTouch;
    /**
     * lastSpan holds the finger distance at the previous move, for the step-by-step scale ratio;
     * startSpan gives the total ratio.
     */
    private float startSpan;
    private float lastSpan;
    private float startAngle;
    private float startMidX;
    private float startMidY;

    public DefaultContentEditor(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAnimatable(EditorAnimatable animatable) {
        this.animatable = animatable;
    }

    @Override
    public void setListener(EditorCallbacks.Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animatable == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                scrolling = false;
                multiTouch = false;
                animatable.onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a transform; a third finger leaves the running one
                // untouched.
                if (event.getPointerCount() == 2) {
                    startMultiTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    updateMultiTouch(event);
                } else if (!multiTouch) {
                    float x = event.getX();
                    float y = event.getY();
                    // With a slop of 16 px, a move of 20 px in x starts scrolling; the flag then
                    // stays on until the next ACTION_DOWN.
                    if (!scrolling && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        scrolling = true;
                    }
                    if (scrolling) {
                        // Passes the step since the last event (positive when the finger moves
                        // left or up) and the total offset since the down point.
                        animatable.onScroll(event, lastX - x, lastY - y, x - downX, y - downY);
                    }
                    animatable.onMove(event, x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (multiTouch && event.getPointerCount() <= 2) {
                    endMultiTouch();
                    // The finger left after the lift becomes the new down and last point, so
                    // one-finger moves resume without a jump; if index 0 lifts, index 1 remains.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    downX = lastX = event.getX(remaining);
                    downY = lastY = event.getY(remaining);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (multiTouch) {
                    endMultiTouch();
                }
                animatable.onUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void startMultiTouch(MotionEvent event) {
        multiTouch = true;
        startSpan = lastSpan = span(event);
        startAngle = angle(event);
        startMidX = (event.getX(0) + event.getX(1)) / 2f;
        startMidY = (event.getY(0) + event.getY(1)) / 2f;
        gesture.scale = 1f;
        gesture.rotation = 0f;
        gesture.translateX = 0f;
        gesture.translateY = 0f;
        if (listener != null) {
            listener.onGestureStarted();
        }
    }

    private void updateMultiTouch(MotionEvent event) {
        float span = span(event);
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        // The ratio since the previous move, e.g. a span of 200 growing to 220 gives 1.1; a zero
        // span is skipped to avoid dividing by zero.
        if (lastSpan > 0f && span > 0f) {
            animatable.onScale(event, span / lastSpan, midX, midY);
        }
        lastSpan = span;
        // Total scale from the start, e.g. a start span of 200 and a span of 300 give 1.5.
        gesture.scale = startSpan > 0f ? span / startSpan : 1f;
        gesture.rotation = angle(event) - startAngle;
        gesture.translateX = midX - startMidX;
        gesture.translateY = midY - startMidY;
        animatable.onGestureChange(gesture);
    }

    private void endMultiTouch() {
        multiTouch = false;
        animatable.onGestureEnd(gesture);
        if (listener != null) {
            listener.onGestureFinished(gesture);
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
