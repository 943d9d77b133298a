/*
 * Wraps another drawable and forwards size, opacity, alpha, color filter, bounds and hotspot calls
 * to it. It draws the wrapped drawable vertically centred in the canvas and then raised by a fixed
 * offset. Every overridden method does nothing or returns 0 when the wrapped drawable is null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class OffsetDrawable extends Drawable {

  private final Drawable drawable;
  private final int offset;

  public OffsetDrawable(Drawable drawable, int offset) {
    this.drawable = drawable;
    this.offset = offset;
  }

  @Override public void draw(Canvas canvas) {

    if (drawable == null) return;

    // Centring uses the canvas height, not this drawable's bounds, and both halves use integer
    // division before the float conversion. Example: height 100, intrinsic height 25 and offset 4
    // give 50 - 12 - 4 = 34.
    final int height = canvas.getHeight();
    final int iconDimension = drawable.getIntrinsicHeight();
    final float top = (height / 2) - (iconDimension / 2) - offset;

    // save and restore keep the translation from affecting later drawing on the same canvas.
    canvas.save();
    canvas.translate(0, top);
    drawable.draw(canvas);
    canvas.restore();
  }

  @Override public int getIntrinsicHeight() {
    if (drawable == null) return 0;
    return drawable.getIntrinsicHeight();
  }

  @Override public int getIntrinsicWidth() {
    if (drawable == null) return 0;
    return drawable.getIntrinsicWidth();
  }

  @SuppressLint("WrongConstant") @Override public int getOpacity() {
    if (drawable == null) return 0;
    return drawable.getOpacity();
  }

  @Override public void setAlpha(int alpha) {
    if (drawable == null) return;
    drawable.setAlpha(alpha);
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    // Bounds are stored on this drawable as well as forwarded, so its own getBounds stays in step
    // with the wrapped one.
    super.setBounds(left, top, right, bottom);
    if (drawable == null) return;
    drawable.setBounds(left, top, right, bottom);
  }

  @Override public void setBounds(Rect bounds) {
    super.setBounds(bounds);
    if (drawable == null) return;
    drawable.setBounds(bounds);
  }

  @Override public void setColorFilter(ColorFilter cf) {
    if (drawable == null) return;
    drawable.setColorFilter(cf);
  }

  @Override public void setHotspotBounds(int left, int top, int right, int bottom) {
    super.setHotspotBounds(left, top, right, bottom);
    if (drawable != null) {
      drawable.setHotspotBounds(left, top, right, bottom);
    }
  }
}
