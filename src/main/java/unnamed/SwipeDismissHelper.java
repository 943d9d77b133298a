/*
 * Sets up a swipe-dismiss behavior. While a touch that starts on the child is held down, it pauses
 * the shared snackbar queue's timeout for the registered callback. Release or cancel restores the
 * timeout.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissHelper {

  /**
   * Must be set before touches arrive, because the queue calls pass it as-is.
   */
  private SnackbarQueue.Callback callback;

  public SwipeDismissHelper(SwipeDismissBehavior<?> swipeDismissBehavior) {
    swipeDismissBehavior.K(0.1f);
    swipeDismissBehavior.J(0.6f);
    swipeDismissBehavior.L(0);
  }

  public void setCallback(SnackbarQueue.Callback callback) {
    this.callback = callback;
  }

  public boolean canSwipeDismiss(View child) {
    return child instanceof com.google.android.material.snackbar.a;
  }

  public void handleTouch(CoordinatorLayout parent, View child, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Pauses only when parent.C accepts the child and the touch coordinates, but up and cancel
        // always restore.
        if (parent.C(child, (int) event.getX(), (int) event.getY())) {
          SnackbarQueue.getInstance().pauseTimeout(callback);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        SnackbarQueue.getInstance().restoreTimeout(callback);
        break;
      default:
        break;
    }
  }
}
