package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Decodes pictures shipped in the app's assets. */
public final class AssetBitmapLoader {
    private AssetBitmapLoader() {
    }

    /**
     * The asset at path decoded with options, its sample size multiplied by factor; out of memory,
     * retried once at twice the sample size. Null when it cannot be read.
     */
    public static Bitmap decodeFromAssets(Context context, String path, BitmapFactory.Options options, int factor) {
        if (factor > 1) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * factor;
        }
        for (int attempt = 0; attempt < 2; attempt++) {
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            } catch (Exception e) {
                FileLogger.error("AssetBitmapLoader", "cannot read asset " + path, e);
                return null;
            }
        }
        return null;
    }
}
