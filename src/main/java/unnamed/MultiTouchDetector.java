/*
 * Feeds every touch event to a pinch detector and a rotation detector, then tracks one active
 * pointer itself to turn single-finger moves into drag deltas. All results go to the
 * ItemTouchCallback given at construction, except rotation, which the rotation detector reports to
 * its own listener.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The item view's gestures: one finger drags (onMove), a pinch scales (onScaleBegin, onScale,
 * onScaleEnd) and two fingers turning rotate, told to the rotation listener.
 */
public class MultiTouchDetector {

    private final ItemTouchCallback callback;
    private final ScaleGestureDetector pinchDetector;
    private final ScaleDetectorCompat rotationDetector;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Kept because the pinch callbacks receive only the detector, yet onScale forwards the event
     * that triggered it.
     */
    private MotionEvent lastEvent;

    public MultiTouchDetector(Context context, ItemTouchCallback callback, ScaleDetectorCompat.Listener rotationListener) {
        this.callback = callback;
        this.rotationDetector = new ScaleDetectorCompat(rotationListener);
        this.pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                MultiTouchDetector.this.callback.onScaleBegin(
                        new ItemTouchInfo(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor()));
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                MultiTouchDetector.this.callback.onScale(lastEvent, detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                MultiTouchDetector.this.callback.onScaleEnd(
                        new ItemTouchInfo(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor()));
            }
        });
    }

    /**
     * Always returns true, so the stream keeps arriving.
     */
    public boolean onTouchEvent(MotionEvent event) {
        lastEvent = event;
        // Both detectors see the event before the drag logic, so isInProgress below already
        // reflects this event.
        pinchDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                callback.onDown(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // Dragging stops as soon as a second finger is down or a pinch runs, so a pinch
                // never also moves the item; a lost pointer is skipped too.
                if (index < 0 || event.getPointerCount() > 1 || pinchDetector.isInProgress()) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Deltas are relative to the previous move: going from 100,40 to 112,35 the
                // callback gets 12 and -5.
                callback.onMove(event, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The remaining finger takes over, so the next move starts from where it is.
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointerId) {
                    // With two fingers the survivor is the other index; with three or more, index
                    // 0 or 1 is taken, whichever did not lift.
                    int next = up == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(next);
                    lastX = event.getX(next);
                    lastY = event.getY(next);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Measured from the first finger's down time, so a touch ended or cancelled at
                // least one long-press timeout later reports onLongPressEnd; with a 500 ms
                // timeout, down at 1000 and up at 1600 qualifies.
                if (event.getEventTime() - event.getDownTime() >= android.view.ViewConfiguration.getLongPressTimeout()) {
                    callback.onLongPressEnd(event);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
