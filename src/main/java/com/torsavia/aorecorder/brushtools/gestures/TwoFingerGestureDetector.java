/*
 * Adds two-pointer span tracking to the base detector. After the base averages, computeFocus
 * stores the x and y distance from pointer 0 to pointer 1, for both the previous event and the
 * current one.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    private final float edgeSlop;
    protected float prevSpanX;
    protected float prevSpanY;
    protected float spanX;
    protected float spanY;
    private float anchorX;
    private float anchorY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        ViewConfiguration mConfig = ViewConfiguration.get(context);
        // Edge slop in pixels for the device's density, taken from ViewConfiguration.
        edgeSlop = mConfig.getScaledEdgeSlop();
    }

    /**
     * Returns false for every event, so no gesture is treated as starting at an edge unless a
     * subclass overrides this.
     */
    protected boolean isEdgeGesture(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void computeFocus(MotionEvent motionEvent) {
        super.computeFocus(motionEvent);

        // previousEvent must be set before this runs; RotateGestureDetector stores it on
        // POINTER_DOWN.
        MotionEvent prev = previousEvent;

        anchorX = -1;
        anchorY = -1;

        try {
            float px0 = prev.getX(0);
            float py0 = prev.getY(0);
            // A span is updated only when the event has a second pointer; otherwise the old value
            // stays. Pointers at (100,200) and (300,250) give spanX 200 and spanY 50.
            if (prev.getPointerCount() > 1) {
                float px1 = prev.getX(1);
                float py1 = prev.getY(1);
                prevSpanX = px1 - px0;
                prevSpanY = py1 - py0;
            }

            float cx0 = motionEvent.getX(0);
            float cy0 = motionEvent.getY(0);
            if (motionEvent.getPointerCount() > 1) {
                float cx1 = motionEvent.getX(1);
                float cy1 = motionEvent.getY(1);
                spanX = cx1 - cx0;
                spanY = cy1 - cy0;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
