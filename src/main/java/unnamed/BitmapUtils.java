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

    /** The bitmap scaled so that its shorter side is the given size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int shortSide) {
        float scale = (float) shortSide / Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
