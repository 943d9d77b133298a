package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app saves its pictures, how it names them, and their MediaStore entries.
 */
public class MediaFolders {
    /** The pictures folder that the Screenshots page lists (Pictures/AXRecords0, or ImageCapture on the chosen volume). */
    public static String getScreenshotDir() {
        return com.torsavia.aorecorder.common.utils.FileUtils.getPicturesDir();
    }

    /** prefix, the current time in the given pattern, then the extension. */
    public static String createFileName(String prefix, String extension, String pattern) {
        return prefix + new SimpleDateFormat(pattern, Locale.US).format(new Date()) + extension;
    }

    /**
     * Adds an image entry named after the file to MediaStore, in the screenshot folder, and
     * returns its uri for writing.
     */
    public static Uri createMediaUri(Context context, String path, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + new File(getScreenshotDir()).getName());
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** True when the shared storage is mounted for writing. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder the editor saves videos in. */
    public static String getSaveFolder() {
        return DensityUtils.getSaveFolder(AppContext.get());
    }
}
