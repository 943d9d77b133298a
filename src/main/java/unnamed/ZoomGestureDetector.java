/*
 * Wraps the platform ScaleGestureDetector and passes its pinch callbacks on to a
 * SimpleZoomListener. Begin and end each get a ScaleInfo built from the current spans, and each
 * scale step gets the touch event that caused it along with the focus point and scale factor.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns two-finger pinches on a timeline into horizontal zoom steps.
 */
public class ZoomGestureDetector {

    private final ScaleGestureDetector detector;
    /**
     * Set by onTouchEvent just before the detector runs, so onScale can hand the listener the very
     * event behind each step.
     */
    private MotionEvent currentEvent;

    public ZoomGestureDetector(Context context, final SimpleZoomListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                listener.onZoomBegin(new ScaleInfo(0, d.getCurrentSpanX(), d.getCurrentSpanY()));
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                listener.onZoom(currentEvent, d.getFocusX(), d.getFocusY(), d.getScaleFactor());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onZoomEnd(new ScaleInfo(1, d.getCurrentSpanX(), d.getCurrentSpanY()));
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Must come before detector.onTouchEvent, because the detector calls the scale callbacks
        // from inside that call.
        currentEvent = event;
        return detector.onTouchEvent(event);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }
}
