/*
 * Base for two-pointer gestures. On each update it records the vector from pointer 0 to pointer 1,
 * both in the previous event and in the current one. A vector is updated only when its event has
 * at least two pointers, so a one-pointer event leaves the last values in place.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    protected float currDeltaY;
    protected float currDeltaX;
    private float prevFocusY;
    private float prevFocusX;
    protected float prevDeltaY;
    protected float prevDeltaX;

    /**
     * Edge slop scaled for the device, read once in the constructor.
     */
    private final float edgeSlop;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateState(MotionEvent motionEvent) {
        super.updateState(motionEvent);
        MotionEvent previous = this.previousEvent;
        // Both previous focus values are reset to -1 on each update; they are not computed here.
        this.prevFocusX = -1.0f;
        this.prevFocusY = -1.0f;
        boolean z = true;
        // getX and getY throw IllegalArgumentException for a pointer index the event lacks. The
        // exception is caught, so such an event only skips the remaining updates.
        try {
            float x = previous.getX(0);
            float y = previous.getY(0);
            if (previous.getPointerCount() > 1) {
                float x2 = previous.getX(1);
                float y2 = previous.getY(1);
                this.prevDeltaX = x2 - x;
                this.prevDeltaY = y2 - y;
            }
            float x3 = motionEvent.getX(0);
            float y3 = motionEvent.getY(0);
            if (motionEvent.getPointerCount() <= 1) {
                z = false;
            }
            if (z) {
                float x4 = motionEvent.getX(1);
                float y4 = motionEvent.getY(1);
                this.currDeltaX = x4 - x3;
                this.currDeltaY = y4 - y3;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never treats a gesture as sloppy here; subclasses can override this.
     */
    protected boolean isSloppyGesture(MotionEvent motionEvent) {
        return false;
    }
}
