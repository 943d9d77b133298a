/*
 * Loads sticker images from URIs and keeps them in process-wide maps keyed by the URI string.
 * getBitmap checks bitmapCache first, and on a miss or a recycled entry it decodes. The upright
 * size from DoodleImageUtils.getImageSize is shrunk into a 750 by 750 box and turned into a
 * power-of-two sample size. The image is then decoded from the app's assets or from a content URI
 * and rotated upright by its EXIF angle. The options used are stored in optionsCache under the
 * same key. clearCache recycles every valid cached bitmap, so a caller still holding one must not
 * draw it afterwards.
 */
package com.torsavia.aorecorder.artboard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import android.util.Size;

import java.util.Map;

public class ItemStickerHelper {

    /**
     * Decoded bitmaps keyed by Uri.toString(). The code here removes entries only in clearCache,
     * and a replaced entry is not recycled.
     */
    public final static ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();
    /**
     * Options last used for each key, including the chosen inSampleSize; stored even when the
     * decode failed.
     */
    public final static ArrayMap<String, BitmapFactory.Options> optionsCache = new ArrayMap<>();
    /**
     * Pixel box that computeScaledSize fits images into.
     */
    private final static int IMAGE_STYLE_WIDTH = 750;
    private final static int IMAGE_STYLE_HEIGHT = 750;


    /**
     * Ignores invalid bitmaps and null URIs; an existing entry under the same key is overwritten.
     */
    public static void cacheBitmap(Uri uri, Bitmap bitmap) {
        if (DoodleImageUtils.isBitmapValid(bitmap)) {
            if (uri != null)
                bitmapCache.put(uri.toString(), bitmap);
        }
    }

    /**
     * Shrinks proportionally so the longer side becomes 750, using integer division; sizes within
     * 750 on both sides come back unchanged. Example: 3000x2000 gives 750 by 2000 * 750 / 3000 =
     * 500.
     */
    @NonNull
    private static Size computeScaledSize(int maxWidth, int maxHeight) {
        int temp_width = maxWidth;
        int temp_height = maxHeight;
        if (temp_width > IMAGE_STYLE_WIDTH || temp_height > IMAGE_STYLE_HEIGHT) {
            if (temp_width >= temp_height) {
                temp_width = IMAGE_STYLE_WIDTH;
                temp_height = temp_height * IMAGE_STYLE_WIDTH / maxWidth;
            } else {
                temp_width = temp_width * IMAGE_STYLE_HEIGHT / maxHeight;
                temp_height = IMAGE_STYLE_HEIGHT;
            }
        }
        return new Size(temp_width, temp_height);
    }

    /**
     * Recycles each still-valid cached bitmap before emptying both maps. A Throwable thrown
     * partway is printed and swallowed, which can leave the maps uncleared.
     */
    public static void clearCache() {
        try {
            for (Map.Entry<String, Bitmap> myVar : bitmapCache.entrySet()) {
                Bitmap myVal = myVar.getValue();
                if (DoodleImageUtils.isBitmapValid(myVal))
                    myVal.recycle();
            }
            bitmapCache.clear();
            optionsCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached entry that was recycled elsewhere counts as a miss and is replaced by a fresh
     * decode. A failed decode is returned but not cached.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        if (uri == null)
            return null;

        Bitmap bitmap = getCachedBitmap(uri.toString());
        if (!DoodleImageUtils.isBitmapValid(bitmap)) {
            bitmap = decodeBitmap(context, uri);
            if (DoodleImageUtils.isBitmapValid(bitmap)) {
                cacheBitmap(uri, bitmap);
            }
        }

        return bitmap;
    }


    private static Bitmap getCachedBitmap(String path) {
        return bitmapCache.get(path);
    }

    /**
     * Example: a 3000x2000 image scales to 750x500. calculateFitSampleSize steps 1, 2, 4 and stops
     * at 4, where the sizes are 750 and 500, so roughly 750x500 is decoded.
     */
    private static Bitmap decodeBitmap(Context context, Uri uri) {
        if (uri != null) {
            Size size = DoodleImageUtils.getImageSize(context, uri);
            Size scaledSize = computeScaledSize(size.getWidth(), size.getHeight());
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize =
                    DoodleImageUtils.calculateFitSampleSize(scaledSize.getWidth(),
                            scaledSize.getHeight(),
                            size.getWidth(),
                            size.getHeight());
            Bitmap bitmap = decodeBitmapFromSource(context, opt, uri);

            optionsCache.put(uri.toString(), opt);
            return bitmap;
        }
        return null;
    }


    /**
     * Asset URIs are passed to AssetUtils with the asset prefix removed. Other URIs first get one
     * extra halving; if that still runs out of memory, a second call starts from the already
     * raised inSampleSize in opt. The five attempts therefore run at 1, 2, 4, 8 and 16 times the
     * starting sample size.
     */
    private static Bitmap decodeBitmapFromSource(Context context, BitmapFactory.Options opt, Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString()))
            return null;
        Bitmap bitmap = null;
        if (uri.toString().startsWith("file:///android_asset/")) {
            bitmap = AssetUtils.decodeAssetWithRetry(context, uri.toString().replaceAll("file:///android_asset/", ""), opt, 2);

        } else {

            try {
                bitmap = DoodleImageUtils.decodeBitmapWithRetry(context, uri, opt, 1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                try {
                    bitmap = DoodleImageUtils.decodeBitmapWithRetry(context, uri, opt, 2);
                } catch (OutOfMemoryError th) {
                    th.printStackTrace();
                    return null;
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        // Turns the decoded pixels upright using the EXIF angle, which is 0, 90, 180 or 270.
        int degreeForExif = DoodleImageUtils.getExifRotation(context, uri);
        if (degreeForExif != 0) {
            Bitmap rotated = DoodleImageUtils.rotateBitmap(bitmap, degreeForExif);
            if (rotated != null) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }


}
