package unnamed;

import android.widget.ImageView;

/**
 * Told when a page's image is tapped; x and y are the tap's share of the image's width and height.
 */
public interface PhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
