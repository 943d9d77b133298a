package unnamed;

import android.graphics.Matrix;

/**
 * Checks on an image item's picture.
 */
public final class ImageItemUtils {

    /**
     * Originals above this many pixels are large.
     */
    static final long LARGE_IMAGE_PIXELS = 4096L * 4096L;

    private ImageItemUtils() {
    }

    /**
     * Whether a newly decoded picture must leave the fitted position: it replaces one that was
     * already shown fitted (mode 7), so the fit no longer matches.
     */
    public static boolean shouldResetPosition(BitmapPipeline pipeline, int width, int height, int positionMode) {
        return positionMode == 7 && width > 0 && height > 0 && BitmapUtils.isValid(pipeline.getBitmap(false));
    }

    /**
     * Whether the original has more pixels than LARGE_IMAGE_PIXELS, or is shown enlarged.
     */
    public static boolean isLargeImage(int origWidth, int origHeight, Matrix matrix) {
        if ((long) origWidth * origHeight > LARGE_IMAGE_PIXELS) {
            return true;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 1.0f;
    }
}
