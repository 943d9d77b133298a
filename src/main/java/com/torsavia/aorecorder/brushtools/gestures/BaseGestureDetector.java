/*
 * Base for multi-touch detectors. dispatchEvent sends each masked action to onGestureStart until a
 * subclass sets inProgress, and to onGestureProgress after that. computeFocus keeps a copy of the
 * latest event and computes the average pointer position, plus the pressure and time change since
 * the previous call. resetEvents recycles the stored events and ends the gesture.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected final Context context;
    protected MotionEvent previousEvent;
    protected MotionEvent currentEvent;
    protected boolean inProgress;
    protected float focusX;
    protected float focusY;
    protected float previousPressure;
    protected float currentPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Always returns true. The mask strips the pointer index, so POINTER_DOWN and POINTER_UP
     * arrive as plain action codes.
     */
    public boolean dispatchEvent(MotionEvent event) {
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            onGestureStart(actionCode, event);
        } else {
            onGestureProgress(actionCode, event);
        }
        return true;
    }

    /**
     * Setting each field to null after recycling it stops a later call from recycling the same
     * event twice.
     */
    protected void resetEvents() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
    }

    /**
     * Averages the pointer positions: pointers at x 100 and x 300 give focusX 200. On ACTION_UP
     * the lifting pointer is left out of both the sum and the divisor.
     */
    protected void computeFocus(MotionEvent motionEvent) {
        MotionEvent prevEvent = currentEvent;
        currentEvent = MotionEvent.obtain(motionEvent);
        boolean isUp = motionEvent.getActionMasked() == MotionEvent.ACTION_UP;
        int skipIndex = isUp ? motionEvent.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        final int count = motionEvent.getPointerCount();
        final int div = isUp ? count - 1 : count;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += motionEvent.getX(i);
            sumY += motionEvent.getY(i);
        }
        focusX = sumX / div;
        focusY = sumY / div;
        // Each pressure is read at its own event's action index, and timeDelta is the gap between
        // the two event times.
        if (prevEvent != null) {
            int actionIndex = prevEvent.getActionIndex();
            previousPressure = prevEvent.getPressure(actionIndex);
            timeDelta = motionEvent.getEventTime() - prevEvent.getEventTime();
            actionIndex = motionEvent.getActionIndex();
            currentPressure = motionEvent.getPressure(actionIndex);
            // 读取完上一个事件的数据后再回收
            prevEvent.recycle();
        }
    }

    protected abstract void onGestureProgress(int actionCode, MotionEvent event);

    protected abstract void onGestureStart(int actionCode, MotionEvent event);
}
