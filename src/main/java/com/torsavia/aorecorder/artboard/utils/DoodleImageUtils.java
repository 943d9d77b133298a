/*
 * Static helpers that load images from content URIs and app resources into bitmaps at reduced
 * size, read the EXIF orientation, and rotate or redraw bitmaps through a Matrix. Loading from a
 * URI takes two passes. A bounds-only decode fills the options' outWidth and outHeight, a
 * sample-size helper turns them into a power-of-two inSampleSize, and a second decode produces
 * pixels, with decodeBitmapWithRetry doubling inSampleSize after each OutOfMemoryError. Rotation
 * goes through transformBitmap, which allocates its target with createBitmapSafely and falls back
 * to the source bitmap when allocation fails. The class keeps no mutable state between calls.
 */
package com.torsavia.aorecorder.artboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import android.util.Size;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.UIUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class DoodleImageUtils {

    private static final Bitmap.Config defaultConfig =
            Bitmap.Config.ARGB_8888;

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Returns the largest power-of-two sample size that still leaves the decoded image at least as
     * large as the request in one dimension. Comparing halves of the source stops the loop before
     * it overshoots. Example: source 4000x3000, request 1000x1000, halves 2000x1500. At 1, 1500
     * reaches 1000, so it becomes 2. At 2, 2000/2 is 1000, so it becomes 4. At 4, 500 and 375 both
     * fall short and the loop stops, giving 4 and a 1000x750 decode.
     */
    public static int calculateInSampleSize(
            int reqWidth, int reqHeight, int srcWidth, int srcHeight) {
        int inSampleSize = 1;
        // A zero or negative request means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0)
            return 1;

        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            int halfHeight = srcHeight / 2;
            int halfWidth = srcWidth / 2;

            // Keep doubling inSampleSize while either half dimension still reaches
            // the requested height or width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    || (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Used by decodeScaledBitmap with a square request equal to the long side, so the result is
     * the calculateInSampleSize rule applied to that square.
     */
    public static int calculateSampleSize(Context context,
            int reqWidth, int reqHeight, int srcWidth, int srcHeight) {
        return calculateInSampleSize(reqWidth, reqHeight, srcWidth, srcHeight);
    }

    /**
     * Unlike calculateInSampleSize, this picks the smallest power of two that makes both
     * dimensions fit inside the request, so the decode can come out smaller than requested.
     * Example: source 4000x3000, request 750x562. The size goes 1, then 2 because 4000 is over
     * 750, then 4 because 2000 is over 750, then 8 because 1000 is over 750. At 8 the sizes are
     * 500 and 375, both within bounds, so the result is 8.
     */
    public static int calculateFitSampleSize(int reqWidth, int reqHeight, int srcWidth, int srcHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0)
            return 1;

        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            // Calculate the smallest inSampleSize value that is a power of 2 and makes both
            // height and width fit within the requested height and width.
            while ((srcHeight / inSampleSize) > reqHeight
                    || (srcWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Tries the allocation up to three times, requesting garbage collection before each retry, and
     * returns null if all three fail. Every Throwable, including OutOfMemoryError, is printed
     * rather than rethrown.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        boolean hasError = false;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (Throwable e) {
            hasError = true;
            e.printStackTrace();
        }
        if (bitmap == null || hasError) {
            // Reset so the next check reflects only the second attempt.
            hasError = false;
            System.gc();
            System.gc();

            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                hasError = true;
                e.printStackTrace();
            }
        }

        if (bitmap == null || hasError) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Returns null for a null image or an angle that is not a multiple of 90. Odd quarter turns
     * swap width and height. The matrix moves the centre to the origin, rotates, then moves it to
     * the centre of the new size, so the result starts at (0,0). Example: 400x300 at 90 degrees
     * gives a 300x400 target whose centre is (150,200).
     */
    public static Bitmap rotateBitmap(Bitmap image, int degree) {
        if (image == null || degree % 90 != 0)
            return null;

        int newWidth;
        int newHeight;
        if ((degree % 180) != 0) {
            newWidth = image.getHeight();
            newHeight = image.getWidth();
        } else {
            newWidth = image.getWidth();
            newHeight = image.getHeight();
        }
        Matrix m = new Matrix();
        m.postTranslate(-image.getWidth() / 2.f, -image.getHeight() / 2.f);
        m.postRotate(degree);
        m.postTranslate(newWidth / 2.f, newHeight / 2.f);

        return transformBitmap(image, m);
    }

    /**
     * Decodes at full size in RGB_565, which drops alpha and uses two bytes per pixel. On
     * OutOfMemoryError it tries once more at half resolution, and an error from that second
     * attempt is not caught here. Other exceptions yield null.
     */
    public static Bitmap decodeResourceBitmap(Resources res, int resId) {
        BitmapFactory.Options opt = null;
        try {
            opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = false;
            return BitmapFactory.decodeResource(res, resId, opt);
        } catch (OutOfMemoryError e) {
            opt.inSampleSize *= 2;
            return BitmapFactory.decodeResource(res, resId, opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws src through m into a bitmap sized to the bounding box of the transformed source
     * rectangle. Configs other than ARGB_8888 and RGB_565 become RGB_565. If the target cannot be
     * allocated, src itself is returned, so callers cannot assume a new object. A null or identity
     * matrix yields a plain copy at the same size.
     */
    public static Bitmap transformBitmap(Bitmap src, Matrix m) {
        int width = src.getWidth();
        int height = src.getHeight();

        Rect srcR = new Rect(0, 0, width, height);
        RectF destR = new RectF(0, 0, width, height);

        Bitmap.Config cfg = src.getConfig();
        if (cfg != Bitmap.Config.ARGB_8888 && cfg != Bitmap.Config.RGB_565) {
            cfg = Bitmap.Config.RGB_565;
        }

        Bitmap dest;
        if (m != null && !m.isIdentity()) {
            RectF deviceR = new RectF();
            m.mapRect(deviceR, destR);
            dest = createBitmapSafely(Math.round(deviceR.width()), Math.round(deviceR.height()), cfg);
            if (dest == null) {
                return src;
            }
            Canvas canvas = new Canvas(dest);
            // Shifting by the box's top-left keeps content that the matrix maps to negative
            // coordinates inside the new bitmap.
            canvas.translate(-deviceR.left, -deviceR.top);
            canvas.concat(m);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(src, srcR, destR, paint);
        } else {
            dest = Bitmap.createBitmap(width, height, cfg);
            Canvas canvas = new Canvas(dest);
            canvas.drawBitmap(src, srcR, destR, null);
        }
        return dest;
    }


    /**
     * Maps only the three pure-rotation orientation values to degrees. A missing tag, any other
     * orientation value, or any failure opening or parsing the stream yields 0, and the stream is
     * closed in every case.
     */
    public static int getExifRotation(Context context, Uri uri) {

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver()
                    .openInputStream(uri);

            ExifInterface exif = new ExifInterface(inputStream);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }

        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
        }

        return 0;
    }

    /**
     * The bounds-only decode fills outWidth and outHeight without allocating pixels. They are
     * swapped when EXIF reports a 90 or 270 degree turn, so the returned size is the upright one.
     */
    public static Size getImageSize(Context context, Uri uri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        decodeUriBitmap(context, uri, opt);
        int degree = getExifRotation(context, uri);
        Size size;
        if (degree % 180 != 0)
            size = new Size(opt.outHeight, opt.outWidth);
        else
            size = new Size(opt.outWidth, opt.outHeight);


        return size;
    }

    /**
     * Redraws a resource into a new RGB_565 bitmap of screen size. With isFill, the larger scale
     * factor is used on both axes, which keeps the aspect ratio and crops whatever spills past the
     * right or bottom edge. Otherwise each axis is scaled on its own, stretching the image.
     * Example: a 1000x500 image on a 1080x1920 screen gives factors 1.08 and 3.84. Fill uses 3.84,
     * drawing 3840x1920 with the right side cut off.
     */
    public static Bitmap loadScreenSizedBitmap(Resources resources, int resId, boolean isFill) {
        Point size = UIUtils.getScreenSize(Common.getContext());
        Bitmap bitmap = decodeResourceBitmap(resources, resId);
        if (bitmap != null) {
            float scaleX = 1.0f * size.x / bitmap.getWidth();
            float scaleY = 1.0f * size.y / bitmap.getHeight();
            Matrix scaleMatrix = new Matrix();
            if (isFill) {
                float scale = Math.max(scaleX, scaleY);
                scaleMatrix.postScale(scale, scale, 0, 0);
            } else {
                scaleMatrix.postScale(scaleX, scaleY, 0, 0);
            }
            Bitmap newBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, scaleMatrix, new Paint());
            return newBitmap;
        }
        return null;
    }

    /**
     * Rejects null, recycled and zero-sized bitmaps; the sticker cache uses this as its gate.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Returns null instead of throwing for out-of-memory, missing-file, permission and
     * unsupported-operation failures. Callers that set inJustDecodeBounds call it only so that
     * opt's out fields get filled, and then the result is null.
     */
    public static Bitmap decodeUriBitmap(Context context, Uri uri, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            if (isBitmapValid(bitmap))
                return null;
            in = context.getContentResolver()
                    .openInputStream(uri);

            bitmap = BitmapFactory.decodeStream(in, null, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Each OutOfMemoryError doubles opt.inSampleSize and uses up one retry, so num of 2 allows
     * three attempts at s, 2s and 4s before an OutOfMemoryError is thrown. A null result and any
     * other exception return null at once. The caller's options object is changed in place, so its
     * raised inSampleSize persists.
     */
    public static Bitmap decodeBitmapWithRetry(Context context, Uri uri, BitmapFactory.Options opt, int num) throws OutOfMemoryError{
        Bitmap bitmap = null;
        do {
            try {
                bitmap = decodeUriBitmapOrThrow(context, uri, opt);
                if (bitmap == null) {
                    return null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                opt.inSampleSize <<= 1;
                num--;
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
        } while (bitmap == null && num >= 0);
        if (bitmap != null)
            return bitmap;
        else
            throw new OutOfMemoryError();
    }

    /**
     * Lets open and decode errors reach decodeBitmapWithRetry so it can tell out-of-memory apart
     * from other failures; only an error on close is swallowed.
     */
    private static Bitmap decodeUriBitmapOrThrow(Context context, Uri uri, BitmapFactory.Options opt) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opt);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Bounds the decode by the longer of maxWidth and maxHeight on both axes, and allows two extra
     * halvings on out-of-memory. Returns null for negative bounds, an empty decode, or exhausted
     * retries. Example: 4000x3000 with a 1080x1920 limit uses a 1920 square. The halves are
     * 2000x1500, and 2000 reaches 1920, so the sample size becomes 2 and the bitmap is 2000x1500.
     */
    public static Bitmap decodeScaledBitmap(Context context, int maxWidth, int maxHeight, Uri uri) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            decodeUriBitmap(context, uri, opt);
            final int originalHeight = opt.outHeight;
            final int originalWidth = opt.outWidth;
            if (originalWidth < 0 || originalHeight < 0)
                return null;
            final int longSide = Math.round(Math.max(maxWidth, maxHeight));

            opt.inSampleSize = calculateSampleSize(context, longSide, longSide, originalWidth, originalHeight);

            // The same options object carries the sample size into the pixel decode.
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = decodeBitmapWithRetry(context, uri, opt, 2);
            if(bitmap == null)
                return null;

            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据angle旋转bitmap
     * @param bmp 待处理的bitmap
     * @param degrees 旋转角度
     * @param flag 处理完成之后是否需要回收原bitmap
     * @return 返回根据angle旋转后的bitmap
     */
    public static Bitmap rotateBitmapDegrees(Bitmap bmp, int degrees, boolean flag) {
        // Rotates about the centre. createBitmap sizes the output to the rotated bounds and
        // filters pixels because the last argument is true. The source is recycled only when flag
        // is set and a different object came back, since createBitmap may return the source
        // itself. On out-of-memory, null is returned and the source is left untouched.
        Matrix m = new Matrix();
        m.setRotate(degrees, ((float) bmp.getWidth() / 2), (float) bmp
                .getHeight() / 2);
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if(flag && bm != bmp)
                bmp.recycle();
            return bm;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }


}
