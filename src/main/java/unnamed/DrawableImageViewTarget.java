/*
 * A view target that shows each delivered Drawable by setting it directly as the wrapped
 * ImageView's image.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget extends ViewTarget<Drawable> {
   public DrawableImageViewTarget(ImageView view) {
      super(view);
   }

   @Override
   protected void setResource(Drawable drawable) {
      this.view.setImageDrawable(drawable);
   }
}
