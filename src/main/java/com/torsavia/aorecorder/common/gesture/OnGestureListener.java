package com.torsavia.aorecorder.common.gesture;

import android.view.MotionEvent;

/**
 * What the brush's gesture detectors report: a drag by (dx, dy), a scroll, and a pinch by a scale
 * factor around a focus point.
 */
public interface OnGestureListener {
    void onDrag(MotionEvent e, float dx, float dy);

    void onScroll(MotionEvent e, float distanceX, float distanceY, float rawX, float rawY);

    void onScale(MotionEvent e, float scaleFactor, float focusX, float focusY);
}
