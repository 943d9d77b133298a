/*
 * Keeps an ImageTextView in step with the model's text colors, angle and opacity. Each setter
 * writes the model and then calls invalidateView. Model property changes reach the view through
 * onModelChanged.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.beans.PropertyChangeEvent;

public class ImageTextColorPresenter extends BasePresenter5<ImageTextView> {
   private final String tag = "ImageTextColorPresenter";

   public ImageTextColorPresenter(ImageTextView view) {
      super(view);
   }

   @Override
   public void onCreate(Intent intent, Bundle savedInstanceState, Bundle persistentState) {
      super.onCreate(intent, savedInstanceState, persistentState);
      // Only the first stored color is applied at creation, together with the stored opacity.
      if (this.model != null && this.model.getTextColors() != null) {
         this.view.setTextColor(this.model.getTextColors()[0], this.model.getTextOpacity());
      }

   }

   @Override
   public void onColorChanged(int[] colors) {
      super.onColorChanged(colors);
      this.model.setTextColors(colors);
      this.view.invalidateView();
   }

   /**
    * Two equal entries plus angle 0 give a flat color.
    */
   public void setSolidColor(int solidColor) {
      this.model.setTextColors(new int[]{solidColor, solidColor});
      this.model.setAngle(0);
      this.view.invalidateView();
   }

   public void setAlpha(int alpha) {
      // Values outside 0 to 255 are ignored without any change.
      if (alpha >= 0 && alpha <= 255) {
         this.model.setTextOpacity(alpha);
         this.view.invalidateView();
      }

   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      this.view.onModelChanged(evt);
   }

   @Override
   public String getPresenterName() {
      return "ImageTextColorPresenter";
   }

}
