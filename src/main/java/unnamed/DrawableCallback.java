/*
 * Contract for taking a drawable and its bounds and reporting readiness.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

  void setDrawable(Drawable drawable);

  void setBounds(int left, int top, int right, int bottom);

  boolean isReady();
}
