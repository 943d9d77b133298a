package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes the pictures of image items from their uris.
 */
public class BitmapLoader {

    /**
     * The power of two to sample an origWidth x origHeight image by, so that its longer side is
     * at most maxSize and at most the largest texture the device draws.
     */
    public static int computeSampleSize(Context context, int maxSize, int origWidth, int origHeight) {
        int limit = Math.min(Math.max(1, maxSize), AppSettings.getMaxTextureSize(context));
        int sample = 1;
        while (Math.max(origWidth, origHeight) / sample > limit) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Null when the uri cannot be read or holds no image.
     */
    public Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            FileLogger.log("BitmapLoader", "decode failed: " + uri + " " + e);
            return null;
        }
    }
}
