/*
 * Turns touch events into down, drag, fling and up callbacks, and passes every event to a
 * ScaleDetector whose callbacks go on to an optional scale listener. A drag starts only once the
 * finger has moved touchSlop from the down point; after that each move reports its delta and is
 * recorded for velocity. On up, a fast enough release also reports a fling. setGestureListener
 * must be called before the first event, because each case calls the listener without a null
 * check.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class MoveGestureDetector implements TouchGestureDetector {
    /**
     * Both values are scaled to screen density by ViewConfiguration: pixels per second for the
     * fling threshold and pixels for the slop.
     */
    final float minFlingVelocity;
    final float touchSlop;
    protected DragGestureListener listener;
    protected ScaleDetector.OnScaleListener scaleListener;
    private final ScaleDetector scaleDetector;
    /**
     * Set once the movement passes touchSlop, and reset only by the next down.
     */
    private boolean dragging;
    private VelocityTracker velocityTracker;
    /**
     * Point of the last reported drag, or of the down event until dragging starts.
     */
    float lastX, lastY;

    public MoveGestureDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();

        scaleDetector = new ScaleDetector(context, new ScaleListenerAdapter());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new tracker for each gesture; it is recycled and cleared on up or on cancel.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                lastX = getCurrentX(event);
                lastY = getCurrentY(event);
                dragging = false;
                listener.onDown(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getCurrentX(event);
                final float y = getCurrentY(event);
                // 算出位移
                final float dx = x - lastX;
                final float dy = y - lastY;

                // 防止手抖导致滑动位置不准确
                if (!dragging) {
                    // Distance from the down point: for example dx 6 and dy 8 give 10, so with
                    // touchSlop 8 dragging starts and the first onDrag reports the whole 6, 8
                    // delta.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(event, dx, dy);
                    // Moving the reference point only while dragging makes every later delta
                    // relative to the previous reported move.
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            // Cancel ends the gesture with no fling.
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                listener.onUp(event);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging && velocityTracker != null) {
                    lastX = getCurrentX(event);
                    lastY = getCurrentY(event);

                    velocityTracker.addMovement(event);
                    // Units of 1000 give velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = velocityTracker.getXVelocity();
                    final float vY = velocityTracker.getYVelocity();

                    // The faster axis decides: vX -1200 and vY 300 against a threshold of 150
                    // trigger a fling reported as 1200 and -300, because both velocities are
                    // negated.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.onFling(event, lastX, lastY, -vX, -vY);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                listener.onUp(event);
                break;
            }
        }

        // Every event is reported as consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void setScaleListener(ScaleDetector.OnScaleListener listener) {
        scaleListener = listener;
    }

    @Override
    public void setGestureListener(DragGestureListener listener) {
        this.listener = listener;
    }

    // Provided by subclasses
    float getCurrentX(MotionEvent event) {
        throw null;
    }

    // Provided by subclasses
    float getCurrentY(MotionEvent event) {
        throw null;
    }

    /**
     * Forwards scale callbacks to scaleListener when one is set; onScale returns true whatever the
     * listener does.
     */
    private class ScaleListenerAdapter extends ScaleDetector.SimpleOnScaleListener {

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            if (scaleListener != null) {
                scaleListener.onScaleBegin(detector);
            }
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            if (scaleListener != null) {
                scaleListener.onScaleEnd(detector);
            }
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleDetector detector) {
            if (scaleListener != null) {
                scaleListener.onScale(detector);
            }
            return true;
        }

    }
}
