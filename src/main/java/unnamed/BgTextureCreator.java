/*
 * Builds one background texture from an image path and re-uploads it only when the texture has no
 * id or the path has changed. A file path goes through getOrCreateBitmap, which first looks in the
 * shared ImageCache under a prefixed key. On a miss it decodes a downsampled copy, rotates it
 * upright by the degrees reported for the image, mirrors it top to bottom into an RGB_565 bitmap
 * and caches that. Any other path is parsed as a Uri, decoded at full size, uploaded and recycled.
 * reset clears the remembered path and releases the texture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

public class BgTextureCreator {
    /**
     * Prefixed onto every path so this class's entries in the shared cache are kept apart from
     * other keys.
     */
    private final String keyPrefix = "ImageBgTextureCreator";
    private final Context context;
    private final ImageCache drawableCache;
    private final BitmapTexture texture;
    /**
     * Path of the bitmap last uploaded. TextUtils.equals treats two nulls as equal.
     */
    private String lastPath;
    /**
     * Records which branch made the last upload; it is passed to setDisplaySize on every call,
     * including calls that reuse the texture.
     */
    private boolean useUri;

    public BgTextureCreator(Context context) {
        texture = new BitmapTexture();
        this.context = context;
        drawableCache = ImageCache.getInstance(context);
    }

    private String cacheKey(String path) {
        return keyPrefix + path;
    }

    private Bitmap getOrCreateBitmap(final String path,
                                     final int inWidth,
                                     final int inHeight) {
        Bitmap bitmap = null;
        // A cached drawable whose bitmap is null counts as a miss and is decoded again.
        BitmapDrawable drawable = drawableCache.getDrawable(context, cacheKey(path));
        if (drawable != null && drawable.getBitmap() != null) {
            bitmap = drawable.getBitmap();
        } else {
            try {
                // Throwable is caught, so an OutOfMemoryError during rotation leaves bitmap null.
                // Nothing is then cached and null is returned.
                bitmap = createFlippedBitmap(path, inWidth, inHeight);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Only a successful result is cached. Cached bitmaps are not recycled after
                // upload; updateTexture leaves needRecycle false on this branch.
                drawableCache.put(cacheKey(path), new BitmapDrawable(context.getResources(), bitmap));
            }
        }
        return bitmap;
    }

    private Bitmap createFlippedBitmap(final String path, int inWidth, int inHeight) {
        Uri uri = PathUtils.getUriFromPath(path);
        final int degree = BitmapUtils.getRotationDegrees(context, uri);
        Bitmap bitmap = decodeSampledBitmap(path, inWidth, inHeight);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int outputWidth = bitmap.getWidth();
        int outputHeight = bitmap.getHeight();
        if (degree != 0) {
            // At 90 or 270 degrees the output swaps the sides, e.g. a 400x300 bitmap becomes
            // 300x400.
            if (degree % 180 != 0) {
                outputWidth = bitmap.getHeight();
                outputHeight = bitmap.getWidth();
            }
            // Rotating about the origin moves the image off-canvas. The translate moves the mapped
            // source centre onto the output centre: 400x300 at 90 degrees sends (200,150) to
            // (-150,200), so the shift is (300,0).
            matrix.postRotate(degree);
            float[] points = new float[2];
            matrix.mapPoints(
                    points, new float[]{bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f});
            matrix.postTranslate(outputWidth / 2.0f - points[0], outputHeight / 2.0f - points[1]);
        }
        // Keep the output width even.
        if (outputWidth % 2 != 0) {
            outputWidth = outputWidth - 1;
        }
        // Mirrors vertically about the (possibly narrowed) output centre after rotation. A pixel
        // at row y ends at row outputHeight - y.
        matrix.postScale(
            1.0f, -1.0f, outputWidth / 2.0f, outputHeight / 2.0f);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        // The decoded source is recycled here; only the drawn result survives.
        BitmapUtils.recycle(bitmap);
        return result;
    }

    /**
     * The number parameter is the image path.
     */
    private Bitmap decodeSampledBitmap(final String number, int inWidth, int inHeight) {
        Uri uri = PathUtils.getUriFromPath(number);
        int degree = BitmapUtils.getRotationDegrees(context, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapUtils.decode(context, uri, options);
        int outputWidth;
        int outputHeight;
        // Swaps the measured sides for 90 and 270 degree images, so the sample size is computed
        // against the upright size.
        if (degree % 180 == 0) {
            outputWidth = options.outWidth;
            outputHeight = options.outHeight;
        } else {
            outputWidth = options.outHeight;
            outputHeight = options.outWidth;
        }
        // The longer requested side is passed as both targets, so a 1080x1920 request samples
        // against 1920x1920.
        options.inSampleSize = BitmapUtils.calculateSampleSize(context, Math.max(inWidth, inHeight),  Math.max(inWidth, inHeight), outputWidth, outputHeight);
        options.inJustDecodeBounds = false;
        try {
            // After an OutOfMemoryError it retries once with the last argument raised from 1 to 2.
            // If that also fails, it returns null.
            return BitmapUtils.decodeScaled(context, uri, options, 1);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            try {
                return BitmapUtils.decodeScaled(context, uri, options, 2);
            } catch (OutOfMemoryError w) {
                w.printStackTrace();
            }
        }
        return null;
    }

    public BitmapTexture updateTexture(BgItem item, int width,
                                           int height) {
        String path = item.getPath();
        // A null path returns null and leaves the texture and lastPath unchanged.
        if (path == null) {
            return null;
        }

        // Decodes and uploads only when no texture id exists yet (-1) or the path differs from the
        // last one. Otherwise the existing texture is reused.
        if (texture.getTextureId() == -1 || !TextUtils.equals(lastPath, path)) {
            // Stored before decoding. If the decode fails, later calls with the same path skip
            // decoding while the texture keeps a valid id.
            lastPath = path;
            Bitmap bitmap = null;
            boolean needRecycle = false;
            if (item.isFilePath()) {
                useUri = false;
                bitmap = getOrCreateBitmap(path, width, height);
            } else {
                useUri = true;
                // This branch skips the cache, sampling, rotation and flip, and decodes at full
                // size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                bitmap = BitmapUtils.decode(context, Uri.parse(lastPath), options);
                // Not cached, so the bitmap is recycled right after upload.
                needRecycle = true;
            }
            if (bitmap != null) {
                texture.upload(bitmap);
                if (needRecycle) {
                    BitmapUtils.recycle(bitmap);
                }
            }
        }

        // Runs on every call, so a size change takes effect even without a new upload.
        texture.setDisplaySize( width, height, useUri);
        return texture;
    }

    public void reset() {
        // A null lastPath makes the next updateTexture with any non-null path decode again.
        lastPath = null;
        texture.release();
    }

    public float getAspectRatio() {
        // Width over height, e.g. 1920x1080 gives 1.78. Returns 1.0 while either side is zero,
        // such as before any upload.
        if (this.texture.getWidth() > 0 && texture.getHeight() > 0) {
            return this.texture.getWidth() / (float) texture.getHeight();
        } else {
            return 1.0f;
        }
    }
}
