package unnamed;

import android.view.MotionEvent;

/**
 * Follows two fingers turning on the item view. For each move of the pair it tells the listener
 * by how many degrees the line between them turned since the last move; getScaleFactor() returns
 * that angle.
 */
public class ScaleDetectorCompat {

    /**
     * Told when a two-finger turn begins, moves and ends. Every method does nothing unless
     * overridden.
     */
    public abstract static class Listener {
        public boolean onScaleBegin(ScaleDetectorCompat detector) {
            return true;
        }

        public boolean onScale(ScaleDetectorCompat detector) {
            return false;
        }

        public void onScaleEnd(ScaleDetectorCompat detector) {
        }
    }

    private final Listener listener;
    private boolean inProgress;
    private float lastAngle;
    private float angleDelta;

    public ScaleDetectorCompat(Listener listener) {
        this.listener = listener;
    }

    private static float angleOf(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    angleDelta = 0;
                    inProgress = listener == null || listener.onScaleBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    // The angle jumps by 360 where atan2 wraps; the turn is the short way round.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    angleDelta = delta;
                    if (listener == null || listener.onScale(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onScaleEnd(this);
                    }
                }
                break;
            default:
                break;
        }
        return inProgress;
    }

    /**
     * Degrees the two fingers turned since the last reported move, positive clockwise.
     */
    public float getScaleFactor() {
        return angleDelta;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
