package unnamed;

import android.widget.ImageView;

/**
 * View helpers.
 */
public class ViewUtils2 {

    /**
     * Sets the image resource on a view that may be absent.
     */
    public static void setImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
