/*
 * Static cache and loader for sticker and emoji bitmaps, keyed by URI string. loadBitmap returns a
 * valid cached bitmap, or else decodes one from assets or disk with a sample size derived from a
 * 750-pixel cap, corrects its orientation and caches it. The decode options are kept so
 * getSampleSize can report the factor used. computeScale picks a display scale from substrings of
 * the path and the surface width. destroy recycles the cached bitmaps and empties both caches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class StickerBitmapCache {
    /**
     * Holds the same bitmap instances that loadBitmap hands to callers, so callers and cache share
     * them.
     */
    public final static FifoCache<String, Bitmap> bitmapCache = new FifoCache<>();
    /**
     * Options from each disk decode, kept under the URI string even when that decode produced no
     * bitmap.
     */
    public final static FifoCache<String, BitmapFactory.Options> optionsCache = new FifoCache<>();

    public static void addEmojiBitmap(Uri uri, Bitmap bitmap) {
        // Invalid bitmaps and null URIs are ignored; an entry already stored under the same URI
        // string is replaced.
        if (BitmapUtils.isValid(bitmap) && uri != null) {
            FileLogger.debug("ItemStickerHelper", "Add Emoji Bitmap To Cache!");
            bitmapCache.put(uri.toString(), bitmap);
        }
    }

    private static float computeFileScale(Context context, Uri uri, int surfaceWidth, CellSize cellSize) {
        CellSize uriSize = BitmapUtils.getImageSize(context, uri);
        CellSize maxSize = fitWithin750(uriSize.getWidth(), uriSize.getHeight());
        // The fitted size always has 750 as its longer side. The target is the smaller of 37.5% of
        // the surface width and 750, so a 1080-wide surface gives 405. The fitted size is then
        // scaled to that target and by 1.5, and its width is divided by the cell width.
        float targetSize = Math.min(surfaceWidth * 0.375f, (float) Math.max(maxSize.getWidth(), maxSize.getHeight()));

        CellSize finalSize = new CellSize(maxSize.getWidth(), maxSize.getHeight());
        finalSize.scale(targetSize / Math.max(maxSize.getWidth(), maxSize.getHeight()));
        finalSize.scale(1.5f);

        return (float) finalSize.getWidth() / cellSize.getWidth();
    }

    public static float computeScale(Context context, String filePath, int surfaceWidth, CellSize cellSize) {
        if (TextUtils.isEmpty(filePath)) {
            // A null or empty path returns 0.13 directly, without using the sizes.
            return 0.13f;
        }
        float canvasMax = Math.max(cellSize.getWidth(), cellSize.getHeight());
        if (filePath.contains("emoji_")) {
            return surfaceWidth * 0.13f / canvasMax;
        }
        if (filePath.contains("right_top_corner_mark")) {
            return surfaceWidth * 0.43f / canvasMax;
        }
        if (filePath.contains("sticker_")) {
            return surfaceWidth * 0.35f / canvasMax;
        }
        if (filePath.contains("cover")) {
            return surfaceWidth * 0.25f / canvasMax;
        }
        if (filePath.contains(".sticker")) {
            return surfaceWidth * 0.35f / canvasMax;
        }
        if (filePath.contains("file:///android_asset/")) {
            return surfaceWidth * 0.35f / canvasMax;
        }
        if (filePath.contains(".hotSticker")) {
            return surfaceWidth * 0.25f / canvasMax;
        }
        if (filePath.startsWith("file:///")) {
            return computeFileScale(context, Uri.parse(filePath), surfaceWidth, cellSize);
        }
        return surfaceWidth * 0.25f / canvasMax;
    }

    /**
     * Always rescales so the longer side is 750, using integer division: 1500x1000 gives 750x500,
     * and 300x200 is enlarged to 750x500 too.
     */
    private static CellSize fitWithin750(int width, int height) {
        if (width >= height) {
            return new CellSize(750, (750 * height) / width);
        } else {
            return new CellSize((750 * width) / height, 750);
        }
    }

    /**
     * Unlike fitWithin750, images already within 750x750 come back unchanged; only larger ones
     * shrink.
     */
    private static CellSize fitToMax750(int width, int height) {
        if (width <= 750 && height <= 750) {
            return new CellSize(width, height);
        }
        if (width >= height) {
            return new CellSize(750, (750 * height) / width);
        } else {
            return new CellSize((750 * width) / height, 750);
        }
    }

    public static void destroy() {
        try {
            // Each valid cached bitmap is recycled, including any that callers still hold from
            // loadBitmap. Any Throwable is logged, and the closing debug log still runs.
            for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (BitmapUtils.isValid(bitmap)) {
                    bitmap.recycle();
                }
            }

            bitmapCache.clear();
            optionsCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
            FileLogger.error("ItemStickerHelper", "destroy occur exception", e);
        }

        FileLogger.debug("ItemStickerHelper", "Sticker Bitmap Cache destory");
    }

    private static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    private static Bitmap loadFromDisk(Context context, Uri uri) {
        FileLogger.debug("ItemStickerHelper", "Get Emoji Bitmap From Disk!");

        if (uri != null) {
            CellSize originSize = BitmapUtils.getImageSize(context, uri);
            // The capped size serves only to compute inSampleSize; a 3000x2000 image, for
            // instance, is compared against 750x500.
            CellSize maxSize = fitToMax750(originSize.getWidth(), originSize.getHeight());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = BitmapUtils.computeSampleSize(maxSize.getWidth(), maxSize.getHeight(),
                    originSize.getWidth(), originSize.getHeight());

            Bitmap resultBitmap = decodeBitmap(context, options, uri);

            // Stored even when decoding returned null, so getSampleSize then reports this sample
            // size.
            optionsCache.put(uri.toString(), options);
            return resultBitmap;
        }

        return null;
    }

    public static int getSampleSize(Uri uri) {
        if (uri == null) {
            return 1;
        }
        // Gives the inSampleSize of the most recent disk decode for this URI, or 1 if no decode
        // has happened for it.
        if (optionsCache.containsKey(uri.toString())) {
            return optionsCache.get(uri.toString()).inSampleSize;
        }
        return 1;
    }

    private static Bitmap decodeBitmap(Context context, BitmapFactory.Options options, Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            FileLogger.debug("ItemStickerHelper", "loadBitmap failed: uri == null");
            return null;
        }

        Bitmap bitmap = null;
        if (uri.toString().startsWith("file:///android_asset/")) {
            // Asset URIs drop the prefix and load by relative path; other URIs are decoded through
            // BitmapUtils.decodeUri.
            bitmap = AssetBitmapLoader.decodeFromAssets(context,
                    uri.toString().replaceAll("file:///android_asset/", ""), options, 2);
        } else {
            // on OutOfMemoryError retry once after a GC
            try {
                bitmap = BitmapUtils.decodeUri(context, uri, options, 1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                try {
                    bitmap = BitmapUtils.decodeUri(context, uri, options, 2);
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                    return null;
                }
            }
        }

        if (bitmap == null) {
            return null;
        }
        // A rotated copy replaces the decoded bitmap, and the decoded one is recycled. If rotation
        // returns null, the unrotated bitmap is kept.
        int degree = BitmapUtils.getOrientation(context, uri);
        if (degree != 0) {
            Bitmap bitmapRotated = BitmapUtils.rotateBitmap(bitmap, degree);
            if (bitmapRotated != null) {
                bitmap.recycle();
                bitmap = bitmapRotated;
            }
        }

        return bitmap;
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmapFromCache = getCachedBitmap(uri.toString());
        // A cached bitmap that BitmapUtils.isValid rejects falls through to a fresh decode, which
        // then overwrites the entry.
        if (BitmapUtils.isValid(bitmapFromCache)) {
            return bitmapFromCache;
        } else {
            Bitmap bitmapFromDisk = loadFromDisk(context, uri);
            if (BitmapUtils.isValid(bitmapFromDisk)) {
                addEmojiBitmap(uri, bitmapFromDisk);
            }
            return bitmapFromDisk;
        }
    }
}
