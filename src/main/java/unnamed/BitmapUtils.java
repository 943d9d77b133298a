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
}
