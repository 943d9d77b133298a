/*
 * Turns clips, gallery items or plain paths into scaled bitmaps. Still images go through
 * loadThumbnail, which resolves the source to a Uri and passes it to decodeUriBitmap. That method
 * reads the bounds only, decodes with sampling and retries with coarser sampling on out-of-memory,
 * then corrects rotation and the bitmap config. Video frames come from getVideoThumbnail, which
 * asks MediaStore by media id first and falls back to an ffmpeg frame grab, then crops to the
 * requested size. Most failures end in a null result rather than an exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.videoengine.FfmpegThumbnailUtil;

public class ThumbnailHelper {

    /**
     * A failure to close is logged, not rethrown, so callers can use this in finally blocks
     * without masking their own result.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (Exception e) {
            FileLogger.logException("Utils", "close fail ", e);
        }
    }

    /**
     * Uses the width ratio when scaling to width w keeps the height at least h, or when scaling to
     * height h would fall short of width w; otherwise it uses the height ratio. Example: a
     * 4000x3000 source with w=400 and h=300 gives 3000*400/4000=300, which is not below 300, so
     * the result is 4000/400=10.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int w, int h) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize;
        boolean useWidth = (outHeight * w / outWidth) >= h;
        boolean useHeight = (outWidth * h / outHeight) >= w;
        if (useWidth && !useHeight || useWidth || !useHeight) {
            sampleSize = outWidth / w;
        } else {
            sampleSize = outHeight / h;
        }
        return sampleSize >= 0 ? sampleSize : 1;
    }

    /**
     * Decodes a downscaled, rotation-corrected bitmap for a clip, a gallery item or a path.
     */
    public static Bitmap loadThumbnail(Context context, Object thumb, int width, int height) {
        // Non-positive sizes or a null source give null before any file is touched.
        if (width <= 0 || height <= 0) {
            return null;
        }

        if (thumb == null) {
            return null;
        }

        String path;
        Uri photoUri;
        // A clip contributes only its media path. A gallery item also supplies its own Uri, which
        // is used instead of one built from the path.
        if (thumb instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) thumb;
            path = videoClip.getMediaInfo().getPath();
            photoUri = null;
        } else if (thumb instanceof GalleryItem) {
            GalleryItem item = (GalleryItem) thumb;
            path = item.getPath();
            photoUri = item.getUri();
        } else {
            // Any other object is treated as a path through its string form.
            path = String.valueOf(thumb);
            photoUri = null;
        }

        if (photoUri == null) {
            photoUri = PathUtils.getUriFromPath(path);
        }
        // Rotation is always requested here, so the result follows the image's stored orientation.
        return decodeUriBitmap(context, width, height, photoUri, true);
    }

    public static Bitmap decodeSampledBitmap(Context context, String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            // Two passes: the first reads only the bounds into options, and the second decodes
            // with a sample size computed from those bounds.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            decodeFile(context, path, options);

            // Bounds of -1 mean the first pass could not read the image, including when decodeUri
            // failed to open a content uri.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = decodeFile(context, path, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnail(Context context, Object thumb, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }

        if (thumb == null) {
            return null;
        }

        // time stays 0 and videoId stays -1 unless the branch below fills them: gallery items
        // supply an id, clips a start time, and plain paths an id looked up in MediaStore.
        long time = 0;
        long videoId = -1;
        String path;
        if (thumb instanceof GalleryItem) {
            GalleryItem item = (GalleryItem) thumb;
            videoId = item.getMediaId();
            path = item.getPath();
        } else if (thumb instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) thumb;
            path = videoClip.getMediaInfo().getPath();
            time = videoClip.getStartTime();
        } else {
            path = String.valueOf(thumb);
            videoId = getVideoIdFromPath(context, path);
        }
        Bitmap bitmap = null;
        // Only a known MediaStore id allows the cached MINI_KIND thumbnail, so a clip always goes
        // straight to the ffmpeg grab at its start time.
        if (videoId != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            bitmap = getVideoThumbnailFromMediaStore(context, options, videoId, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        if (bitmap == null) { //If cannot get bitmap from MediaStore content provider, we will grab thumbnail with ffmpeg.
            bitmap = getFfmpegThumbnail(path, time, width, height, true);
        }

        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales and center-crops to exactly width by height, so the result's
        // aspect follows the request rather than the video.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    public static Bitmap decodeUriBitmap(Context context, int reqWidth, int reqHeight, Uri uri, boolean needRotate) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 also applies to the real decode later, which uses half the memory per pixel
            // of ARGB_8888.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            decodeUri(context, uri, options);

            // Negative bounds come from decodeUri failing to open the stream, or from
            // BitmapFactory being unable to read the image header.
            if (options.outWidth < 0 || options.outHeight < 0) {
                return null;
            }

            // The larger requested side is passed as both target width and height. Example: a
            // 200x120 request passes 200 for both.
            int maxSize = Math.round(Math.max(reqWidth, reqHeight));
            options.inSampleSize = BitmapUtils.calculateInSampleSize(maxSize, maxSize, options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // With 2 retries there are up to three decode attempts, and the sample size doubles
            // after each failure.
            Bitmap bitmap = decodeUriWithRetry(context, uri, options, 2);
            if (bitmap == null) {
                return null;
            }

            if (!needRotate) {
                return bitmap;
            }

            String filePath = PathUtils.getPathFromUri(context, uri);

            // A uri with no file path gets no orientation lookup and no rotation.
            int rotation = filePath != null ? BitmapUtils.getOrientation(context, filePath) : 0;

            if (rotation != 0) {
                Bitmap rotateBitmap = BitmapUtils.rotate(bitmap, rotation);
                // The original is recycled only after a rotated copy exists, so a failed rotation
                // still returns the unrotated bitmap.
                if (rotateBitmap != null) {
                    bitmap.recycle();
                    bitmap = rotateBitmap;
                }
            }

            return normalize(bitmap);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return null;
        }
    }

    /** Decodes path (a file, or a content uri as a string) with options. */
    private static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        // Content uris given as strings cannot go through decodeFile, so they are opened through
        // the content resolver.
        if (path.startsWith("content://")) {
            return decodeUri(context, Uri.parse(path), options);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes uri with options (null, with the bounds left at -1, when it cannot be opened). */
    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream after decoding, including when decoding fails.
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Setting -1 lets callers tell a uri that could not be opened from a bounds pass that
            // ran, by checking outWidth.
            options.outWidth = -1;
            options.outHeight = -1;
            return null;
        }
    }

    /** Decodes uri; out of memory, tries again with the sample size doubled, up to retries times. */
    private static Bitmap decodeUriWithRetry(Context context, Uri uri, BitmapFactory.Options options, int retries) {
        // Runs retries+1 attempts. decodeUri catches only Exception, so an OutOfMemoryError
        // reaches the catch here.
        for (int i = 0; i <= retries; i++) {
            try {
                return decodeUri(context, uri, options);
            } catch (OutOfMemoryError e) {
                // Example: a sample size of 0 or 1 becomes 2, then 4 after the next failure.
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
        }
        return null;
    }

    /** A bitmap whose config is unknown (some decoders leave it null) copied to ARGB_8888. */
    private static Bitmap normalize(Bitmap bitmap) {
        // A bitmap with a known config passes through unchanged.
        if (bitmap == null || bitmap.getConfig() != null) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // If the copy fails, the original is kept rather than losing the image.
        if (copy != null) {
            bitmap.recycle();
            return copy;
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnailFromMediaStore(Context context, BitmapFactory.Options options, long videoId, int kind) {
        try {
            // Any provider failure is printed and turned into null, so getVideoThumbnail can fall
            // back to ffmpeg.
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, kind, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getFfmpegThumbnail(String path, long timeUs, int width, int height, boolean keyFrame) {
        FfmpegThumbnailUtil ffmpegThumbnailHelper = null;
        try {
            ffmpegThumbnailHelper = new FfmpegThumbnailUtil();
            // A negative result from open means no frame is requested.
            if (ffmpegThumbnailHelper.open(path, width, height, false) >= 0) {
                return ffmpegThumbnailHelper.getFrame(timeUs, keyFrame);
            }
        } catch (Throwable e) {
            // a failed grab yields no thumbnail
        } finally {
            // Release runs in every case, including when construction threw and the helper is
            // still null.
            FfmpegThumbnailUtil.release(ffmpegThumbnailHelper);
        }
        return null;
    }

    public static long getVideoIdFromPath(Context context, String filePath) {
        ContentResolver cr = context.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs;
        String selection;
        // The path is matched against the DATA column of external video entries, and only the _ID
        // column is read.
        selection = MediaStore.Video.Media.DATA + " LIKE ?";
        selectionArgs = new String[]{filePath};
        String[] projection = new String[]{MediaStore.Video.Media._ID};
        String sortOrder = null;
        Cursor cursor = null;
        try {
            cursor = cr.query(videosUri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return -1;
            }
            // If no row matched, reading the id fails and the catch below returns -1.
            cursor.moveToFirst();
            int id_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            return cursor.getLong(id_index);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.log("Utils", "getVideoIdFromFilePath failed: occur exception");
        } finally {
            // Runs on every return path, including the early return for a null cursor, which
            // closeQuietly ignores.
            closeQuietly(cursor);
        }
        return -1;
    }
}
