package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Makes the blurred picture behind a photo or video: the picture turned by its rotation, cut to
 * the canvas's aspect ratio around its centre, made small and blurred by the level.
 */
public final class BlurUtils {

    /** The longer side of the blurred picture; blur hides any loss of detail. */
    private static final int MAX_SIDE = 320;

    private BlurUtils() {
    }

    /**
     * @param source   the picture
     * @param level    how strong the blur is, 0 (a little) to 4 (a lot)
     * @param rotation degrees the picture is turned by before cutting (matrix already holds it
     *                 when not null)
     * @param matrix   the transform to apply first, or null to use rotation alone
     * @param ratio    width over height of the canvas
     * @param recycle  whether source is recycled afterwards
     * @return the blurred picture, or null when source is not usable
     */
    public static Bitmap blur(Bitmap source, int level, int rotation, Matrix matrix, float ratio, boolean recycle) {
        if (!BitmapUtils.isValid(source)) {
            return null;
        }
        Matrix transform = new Matrix();
        if (matrix != null) {
            transform.set(matrix);
        } else if (rotation % 360 != 0) {
            transform.postRotate(rotation);
        }
        RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
        transform.mapRect(bounds);
        float width = bounds.width();
        float height = bounds.height();
        if (ratio <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        // The part of the turned picture with the canvas's ratio, centred.
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float scale = Math.min(1f, MAX_SIDE / Math.max(cropWidth, cropHeight));
        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));
        Bitmap out;
        try {
            out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        transform.postTranslate(-bounds.left - (width - cropWidth) / 2f, -bounds.top - (height - cropHeight) / 2f);
        transform.postScale(scale, scale);
        new Canvas(out).drawBitmap(source, transform, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle) {
            source.recycle();
        }
        int radius = 2 + Math.max(0, Math.min(4, level)) * 3;
        boxBlur(out, radius);
        boxBlur(out, radius);
        return out;
    }

    /** One horizontal and one vertical box-blur pass of the given radius, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, buffer, w, h, radius, true);
        pass(buffer, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void pass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int k = Math.max(0, Math.min(length - 1, i));
                int c = in[horizontal ? line * w + k : k * w + line];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                int removeK = Math.max(0, Math.min(length - 1, i - radius));
                int addK = Math.max(0, Math.min(length - 1, i + radius + 1));
                int cr = in[horizontal ? line * w + removeK : removeK * w + line];
                int ca = in[horizontal ? line * w + addK : addK * w + line];
                a += (ca >>> 24) - (cr >>> 24);
                r += ((ca >> 16) & 0xFF) - ((cr >> 16) & 0xFF);
                g += ((ca >> 8) & 0xFF) - ((cr >> 8) & 0xFF);
                b += (ca & 0xFF) - (cr & 0xFF);
            }
        }
    }
}
