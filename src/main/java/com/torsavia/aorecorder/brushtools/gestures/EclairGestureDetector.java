/*
 * Adds tracking of one active pointer to the single-pointer detector during multi-touch.
 * onTouchEvent updates the active pointer id from each action and turns it into pointerIndex.
 * getActiveX and getActiveY read that pointer's coordinates, and then the superclass handles the
 * event.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    private int pointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    /**
     * When pointerIndex is -1 or out of range, MotionEvent throws, and the first pointer's
     * coordinate is used instead.
     */
    @Override
    float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(pointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(pointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    /**
     * -1 means no pointer is down.
     */
    private int activePointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int index = Compat.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(index);
                // When the active pointer lifts, the other of the first two pointers takes over:
                // index 0 hands off to index 1, and any other index hands off to 0. Resetting
                // lastTouchX and lastTouchY to that pointer's position keeps the next move from
                // jumping.
                if (pointerId == activePointerId) {
                    //选择新的活动指针id
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
        }
        // With no active pointer, id 0 is looked up. findPointerIndex returns -1 for an id that is
        // not in the event.
        pointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
