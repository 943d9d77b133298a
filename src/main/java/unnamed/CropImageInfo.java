package unnamed;

import android.graphics.Bitmap;

import com.jalralin.crop.utils.BitmapWrapper;

/**
 * The image a crop is taken from, as the recorder's crop screens name it: the crop package's
 * BitmapWrapper (its bitmap, if shown, and its size in pixels).
 */
public class CropImageInfo extends BitmapWrapper {

    public CropImageInfo(Bitmap bitmap, int width, int height) {
        super(bitmap, width, height);
    }
}
