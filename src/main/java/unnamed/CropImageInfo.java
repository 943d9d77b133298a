package unnamed;

import android.graphics.Bitmap;

/**
 * The image a crop is taken from: its bitmap, if shown, and its size in pixels.
 */
public class CropImageInfo {
    public final Bitmap bitmap;
    public final int width;
    public final int height;

    public CropImageInfo(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }
}
