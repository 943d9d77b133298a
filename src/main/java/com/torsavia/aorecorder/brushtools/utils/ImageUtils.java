/*
 * Loads and manages Android bitmaps. decodeBitmap opens a content URI and decodes it, and returns
 * null after logging any I/O, missing-file, null or security exception. decodeBitmapSafely calls
 * it again after an OutOfMemoryError, with a doubled sample size each time. decodeResource
 * resolves a resource id to a URI and decodes it at full size with up to two such retries. The
 * other two methods check bitmap usability and recycle a bitmap.
 */
package com.torsavia.aorecorder.brushtools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.torsavia.aorecorder.artboard.utils.ResourceUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.Analytics;

public class ImageUtils {

    /**
     * False for null, recycled, or zero-width or zero-height bitmaps.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            Analytics.logException(e);
            e.printStackTrace();
        } catch (IOException e) {
            Analytics.logException(e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            Analytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Analytics.logException(e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Analytics.logException(e);
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Only an OutOfMemoryError leads to another attempt. A null result without an error ends the
     * loop at once, and any other exception returns null. With retries 2 and inSampleSize 0, three
     * attempts run at sizes 1, 2 and 4. A third failure leaves retries at -1 and returns null. The
     * caller's options object is changed in place.
     */
    public static Bitmap decodeBitmapSafely(Context context, Uri uri, BitmapFactory.Options options, int retries) throws OutOfMemoryError {
        Bitmap bitmap = null;

        do {
            try {
                bitmap = decodeBitmap(context, uri, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                // a sample size of 0 means 1, so start doubling from 1
                options.inSampleSize = Math.max(1, options.inSampleSize) << 1;

                retries--;
                continue;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            break;
        } while (bitmap == null && retries >= 0);

        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int rid, Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig == null ? Bitmap.Config.ARGB_8888 : preferredConfig;
        options.inDither = false;
        // Turns off density scaling, so the bitmap keeps the resource's pixel size.
        options.inScaled = false;
        Uri uri = ResourceUtils.getResourceUri(context, rid);
        return decodeBitmapSafely(context, uri, options, 2);
    }

    /**
     * Returns true only when this call recycled the bitmap. A null or already-recycled bitmap
     * gives false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                return bitmap.isRecycled();
            }
        }

        return false;
    }

}
