/*
 * View target that shows each delivered bitmap by setting it on the wrapped ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows {@link Bitmap}s in an {@link ImageView}.
 */
public class BitmapImageTarget extends ViewTarget<Bitmap> {

  public BitmapImageTarget(final ImageView imageView) {
    super(imageView);
  }

  @Override
  protected void setResource(final Bitmap resource) {
    this.view.setImageBitmap(resource);
  }
}
