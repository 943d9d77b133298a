package unnamed;

import android.view.MotionEvent;

/**
 * Told of a pinch zoom on a timeline: its start, each step with its scale since the last step,
 * and its end. Every method does nothing unless overridden.
 */
public abstract class SimpleZoomListener {

    public void onZoomBegin(ScaleInfo info) {
    }

    public void onZoom(MotionEvent event, float focusX, float focusY, float scaleRatio) {
    }

    public void onZoomEnd(ScaleInfo info) {
    }
}
