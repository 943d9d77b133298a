/*
 * Adds pinch scaling on top of active-pointer tracking. Each touch event is copied into lastEvent,
 * fed to a ScaleGestureDetector, and then passed to the superclass. The scale callback forwards
 * the scale factor and focus to the gesture listener only when lastEvent holds more than one
 * pointer.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {

    protected final ScaleGestureDetector scaleDetector;
    protected MotionEvent lastEvent;

    public FroyoGestureDetector(Context context) {
        super(context);
        // A placeholder single-pointer event, so lastEvent is never null. Its pointer count of 1
        // blocks scale callbacks until a real event arrives.
        lastEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f ,0f, 0);
        ScaleGestureDetector.OnScaleGestureListener mScaleListener
                = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (lastEvent.getPointerCount() != 1) {
                    listener.onScale(lastEvent, detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                }
                // Returning true marks the step as handled, so each factor is relative to the
                // previous scale event rather than to the start of the gesture.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to report onScale.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    //通过反射修改 ScaleGestureDetector 的最小缩放跨度

    public void setMinSpan(final int minSpan) {
        // The private field is written on a new thread, so the change is not in place when
        // setMinSpan returns. A missing field or an access error is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
                    field.setAccessible(true);
                    field.set(FroyoGestureDetector.this.scaleDetector, minSpan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The old copy is recycled before it is replaced. The new copy is taken before
        // scaleDetector runs, so onScale sees this event's pointer count.
        lastEvent.recycle();
        lastEvent = MotionEvent.obtain(event);
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
