/*
 * Follows one finger from down to up and turns the raw events into listener calls. onDown comes
 * first, onMove comes only once the finger has gone at least the touch slop from where it went
 * down, and onTap comes just before onUp when it never did. Every event is consumed.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the board's touch events into down, move, up and tap calls for one finger.
 */
public class TouchDetector {
    private final Listener listener;
    /**
     * The system's scaled slop in pixels, the distance a finger may drift and still count as a
     * tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public TouchDetector(Context context, Listener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                listener.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8, a move of dx 3 and dy 4 (distance 5) is dropped. Once moved is
                // set, every later move is reported, even one back inside the slop.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    break;
                }
                moved = true;
                listener.onMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // onTap is called before onUp, so the listener sees the tap while the gesture is
                // still open.
                if (!moved) {
                    listener.onTap(x, y);
                }
                listener.onUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends with onUp but never with a tap.
                listener.onUp(x, y);
                break;
            default:
                break;
        }
        // Returning true on down keeps the rest of the gesture coming to this detector.
        return true;
    }

    /** Coordinates are the view's. */
    public interface Listener {
        void onDown(float x, float y);

        void onMove(float x, float y);

        void onUp(float x, float y);

        void onTap(float x, float y);
    }
}
