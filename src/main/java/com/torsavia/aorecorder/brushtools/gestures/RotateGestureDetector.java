/*
 * Detects a two-finger gesture and reports it through OnRotateGestureListener: a second pointer
 * going down starts it, moves report onRotate, and a pointer lifting or a cancel ends it. Events
 * arrive through dispatchEvent, which picks the handler by inProgress. Each step refreshes the
 * focus and spans in computeFocus. When onRotate returns true, the stored previous event moves up
 * to the current one, so spans are compared step by step; otherwise they are compared with the
 * last accepted event.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    public interface OnRotateGestureListener {

        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * Default listener: it begins every gesture but returns false from onRotate, so the previous
     * event is never advanced.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    /**
     * Set while a gesture that isEdgeGesture flagged is waiting to begin. With the base
     * isEdgeGesture, which returns false, it stays false and onRotateBegin runs at once on
     * POINTER_DOWN.
     */
    private boolean rotateStarted;
    private final OnRotateGestureListener listener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onGestureProgress(int actionCode, MotionEvent motionEvent) {
        switch (actionCode) {
            // onRotateEnd is skipped for a gesture that never began. resetEvents clears
            // inProgress, so the next POINTER_DOWN starts fresh.
            case MotionEvent.ACTION_POINTER_UP: {
                computeFocus(motionEvent);
                if (!rotateStarted) {
                    listener.onRotateEnd(this);
                }
                resetEvents();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                computeFocus(motionEvent);

                // Moves where the pressure falls to a tenth or less of its previous value are
                // skipped: 0.05 after 1.0 gives a ratio of 0.05. If both pressures are 0, the
                // ratio is NaN, the comparison is false, and onRotate is not called.
                final float pressureDelta = currentPressure / previousPressure;
                if (pressureDelta > 0.1f) {
                    if (listener.onRotate(this)) {
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(motionEvent);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (!rotateStarted) {
                    listener.onRotateEnd(this);
                }
                resetEvents();
                break;
            }
        }
    }

    @Override
    protected void onGestureStart(int actionCode, MotionEvent motionEvent) {
        switch (actionCode) {
            // previousEvent is stored before computeFocus because computeFocus reads it for the
            // previous spans. inProgress takes the return value of onRotateBegin, so a listener
            // that returns false keeps the detector in the start state.
            case MotionEvent.ACTION_POINTER_DOWN: {
                resetEvents();
                previousEvent = MotionEvent.obtain(motionEvent);
                timeDelta = 0;
                computeFocus(motionEvent);
                rotateStarted = isEdgeGesture(motionEvent);
                if (!rotateStarted) {
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            }
            // Retries a deferred begin once the gesture is no longer flagged as an edge gesture.
            case MotionEvent.ACTION_MOVE: {
                if (rotateStarted) {
                    rotateStarted = isEdgeGesture(motionEvent);

                    if (!rotateStarted) {
                        inProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void resetEvents() {
        super.resetEvents();
        rotateStarted = false;
    }
}
