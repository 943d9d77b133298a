package com.torsavia.aorecorder.brushtools.gestures;

import android.content.Context;
import android.view.MotionEvent;

import com.torsavia.aorecorder.common.gesture.OnGestureListener;

/**
 * The base detector: reports the drag of the active pointer to the listener as the change since
 * the last event, and hands every event to the rotate detector once one is set.
 */
public class CupcakeGestureDetector implements GestureDetector {

    protected final Context context;
    protected OnGestureListener listener;
    private RotateGestureDetector rotateDetector;
    float lastTouchX;
    float lastTouchY;

    public CupcakeGestureDetector(Context context) {
        this.context = context;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public void setRotateListener(RotateGestureDetector.OnRotateGestureListener rotateListener) {
        rotateDetector = new RotateGestureDetector(context, rotateListener);
    }

    @Override
    public void setGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotateDetector != null) {
            rotateDetector.dispatchEvent(event);
        }
        float x = getActiveX(event);
        float y = getActiveY(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null) {
            listener.onDrag(event, x - lastTouchX, y - lastTouchY);
        }
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }
}
