/*
 * Turns a view's touches into hooks that subclasses can override. For a single pointer, down, move
 * and up call onTouchDown, onTouchMove and onTouchUp with screen coordinates and then invalidate
 * the view. Events with more pointers go to a versioned gesture detector, whose callbacks here do
 * nothing.
 */
package com.torsavia.aorecorder.brushtools.gestures;

import android.view.MotionEvent;
import android.view.View;

import com.torsavia.aorecorder.common.gesture.OnGestureListener;

public class NormalTouchGestureHelper implements OnGestureListener {

  private View view;
  private GestureDetector gestureDetector;

  private float startRawX = 0;
  private float startRawY = 0;
  public boolean enabled = true;

  public NormalTouchGestureHelper(View view) {
    this.view = view;
    gestureDetector = VersionedGestureDetector.createWithRotate(view.getContext(), this, new RotateListener());
  }

  /**
   * Always returns true, consuming every event.
   */
  public boolean handleTouch(MotionEvent event) {
    if (event.getPointerCount() == 1) {
      // Raw coordinates are relative to the screen, so they do not shift if the view itself moves
      // during the drag.
      float rawX = event.getRawX();
      float rawY = event.getRawY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          startRawX = rawX;
          startRawY = rawY;
          onTouchDown(view, rawX, rawY);
          break;
        case MotionEvent.ACTION_MOVE:
          // Passes the offset from the down point: a down at x 100 and a move to x 130 give 30.
          // Up, by contrast, passes absolute raw coordinates.
          onTouchMove(view, rawX - startRawX, rawY - startRawY);
          break;
        case MotionEvent.ACTION_UP:
          onTouchUp(view, rawX, rawY);
          break;
      }
      view.invalidate();
    } else {
      gestureDetector.onTouchEvent(event);
    }
    return true;
  }

  @Override
  public void onDrag(MotionEvent e, float rawX, float rawY) {

  }

  @Override
  public void onScroll(MotionEvent e, float distanceX, float distanceY, float rawX, float rawY) {

  }

  @Override
  public void onScale(MotionEvent e, float scaleFactor, float focusX, float focusY) {

  }

  private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

  }

  /**
   * Empty hooks that subclasses can override.
   */
  public void onTouchMove(View v, float x, float y) {

  }

  public void onTouchUp(View v, float x, float y) {

  }

  public void onTouchDown(View v, float x, float y) {

  }
}
