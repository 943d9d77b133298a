package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap checks.
 */
public class BitmapUtils {

    /** A bitmap that can still be drawn: present, not recycled and not empty. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
