/*
 * Common interface for the versioned detectors: callers set the gesture and rotate listeners, then
 * feed touch events through onTouchEvent.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.view.MotionEvent;

import com.torsavia.aorecorder.common.gesture.OnGestureListener;

public interface GestureDetector {
  void setRotateListener(RotateGestureDetector.OnRotateGestureListener mGestureListener);

  void setGestureListener(OnGestureListener listener);

  boolean onTouchEvent(MotionEvent event);
}
