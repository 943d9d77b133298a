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

    // Size and EXIF rotation of an image file, read without decoding its pixels (the editor's
    // clip and item loaders).
    public static CellSize getImageSize(android.content.Context context, String path) {
        return getImageSize(context, android.net.Uri.fromFile(new java.io.File(path)));
    }

    /** The image's width and height; 0 x 0 when it cannot be read. */
    public static CellSize getImageSize(android.content.Context context, android.net.Uri uri) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CellSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static int getOrientation(android.content.Context context, String path) {
        return getOrientation(context, android.net.Uri.fromFile(new java.io.File(path)));
    }

    /** The clockwise rotation in degrees that the image's EXIF data asks for; 0 when none. */
    public static int getOrientation(android.content.Context context, android.net.Uri uri) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new androidx.exifinterface.media.ExifInterface(in).getAttributeInt(
                    androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Decodes a drawable resource; null when it cannot be decoded or memory runs out. */
    public static Bitmap decodeResource(android.content.res.Resources resources, int resId) {
        try {
            return android.graphics.BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /** Frees the bitmap's pixels; null or already recycled bitmaps are ignored. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the picture at uri with the options (with inJustDecodeBounds only the size is read
     * into options); null when it cannot be read.
     */
    public static Bitmap decode(android.content.Context context, android.net.Uri uri,
                                android.graphics.BitmapFactory.Options options) {
        if (context == null || uri == null) {
            return null;
        }
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The power-of-two sample size that makes a width x height picture fit within reqWidth x
     * reqHeight; 1 when it already fits or a size is unknown.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0 || width <= 0 || height <= 0) {
            return sample;
        }
        while (width / sample > reqWidth || height / sample > reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static int computeSampleSize(int reqWidth, int reqHeight, int width, int height) {
        return calculateInSampleSize(reqWidth, reqHeight, width, height);
    }

    /** As computeSampleSize, for pictures that go through a GPU filter afterwards. */
    public static int computeFilterSampleSize(int reqWidth, int reqHeight, int width, int height) {
        return calculateInSampleSize(reqWidth, reqHeight, width, height);
    }

    /**
     * The largest power-of-two sample size that still leaves the picture at least reqWidth x
     * reqHeight (it keeps covering the target).
     */
    public static int calculateSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while ((width / 2) / sample >= reqWidth && (height / 2) / sample >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** A new bitmap, or null when there is not enough memory or the size is empty. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** bitmap rotated clockwise by degrees (a new bitmap; the same one for 0). */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees, 0);
    }

    /**
     * bitmap rotated clockwise by degrees, then flipped: flip 1 upside down (as frames read back
     * from GL are), 2 left to right, 0 not. Returns the bitmap itself when nothing changes, null
     * for an invalid bitmap or without memory.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees, int flip) {
        if (!isValid(bitmap)) {
            return null;
        }
        if (degrees % 360 == 0 && flip == 0) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        if (flip == 1) {
            matrix.postScale(1f, -1f);
        } else if (flip == 2) {
            matrix.postScale(-1f, 1f);
        }
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** bitmap drawn through matrix into a new width x height bitmap (the input is kept). */
    public static Bitmap transformBitmap(Bitmap bitmap, android.graphics.Matrix matrix, int width, int height) {
        Bitmap out = createBitmap(width, height, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        if (out == null) {
            return bitmap;
        }
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, matrix == null ? new android.graphics.Matrix() : matrix, paint);
        return out;
    }

    /** Width over height of a picture size; 1 when the size is unknown. */
    public static float getAspectRatio(CellSize size) {
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return 1f;
        }
        return (float) size.getWidth() / size.getHeight();
    }

    /** As getOrientation: the EXIF rotation of the picture, in degrees. */
    public static int getExifRotation(android.content.Context context, android.net.Uri uri) {
        return getOrientation(context, uri);
    }

    /** As decode(Context, Uri, Options). */
    public static Bitmap decodeUri(android.content.Context context, android.net.Uri uri,
                                   android.graphics.BitmapFactory.Options options) {
        return decode(context, uri, options);
    }

    /**
     * Decodes with the options' sample size; when memory runs out, tries again up to retries more
     * times with the sample size doubled.
     */
    public static Bitmap decodeSampledBitmap(android.content.Context context, android.net.Uri uri,
                                             android.graphics.BitmapFactory.Options options, int retries) {
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                return android.graphics.BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Decodes a stream; null when it cannot be decoded or memory runs out. */
    public static Bitmap decodeStream(java.io.InputStream in, android.graphics.BitmapFactory.Options options) {
        try {
            return android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /** Same as getOrientation(context, uri). */
    public static int getRotationDegrees(android.content.Context context, android.net.Uri uri) {
        return getOrientation(context, uri);
    }

    /** Same as calculateSampleSize(reqWidth, reqHeight, width, height). */
    public static int calculateSampleSize(android.content.Context context, int reqWidth, int reqHeight, int width, int height) {
        return calculateSampleSize(reqWidth, reqHeight, width, height);
    }

    /** Decodes uri with options, its sample size multiplied by factor (1 keeps it). */
    public static Bitmap decodeScaled(android.content.Context context, android.net.Uri uri,
                                      android.graphics.BitmapFactory.Options options, int factor) {
        if (factor > 1) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * factor;
        }
        return decode(context, uri, options);
    }

    /** Same as decodeScaled. */
    public static Bitmap decodeUri(android.content.Context context, android.net.Uri uri,
                                   android.graphics.BitmapFactory.Options options, int factor) {
        return decodeScaled(context, uri, options, factor);
    }

    /** Same as rotate(bitmap, degrees). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees);
    }
}
