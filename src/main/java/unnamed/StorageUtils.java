package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage of the editor: the app's storage root, free space in MB, and path parts.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's external files folder when storage is mounted, else its internal files folder.
     */
    public static String getStorageRoot(Context context) {
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return (external != null ? external : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * Free space in MB on the storage that holds the app's files.
     */
    public static long getAvailableSpace() {
        File root = new File(getStorageRoot(AppContext.getContext()));
        try {
            StatFs stat = new StatFs(root.getAbsolutePath());
            return stat.getAvailableBytes() / (1024L * 1024L);
        } catch (IllegalArgumentException e) {
            return root.getUsableSpace() / (1024L * 1024L);
        }
    }

    public static float getFreeSpace() {
        return getAvailableSpace();
    }

    /**
     * The extension without its dot, or null when the name has none.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    public static String getParentPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).getParent();
    }

    public static String getFolderName(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).getName();
    }

    /**
     * True when the file decodes as an image; with allowGif false a GIF does not count.
     */
    public static boolean isValidImage(String path, boolean allowGif) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        return allowGif || !"image/gif".equals(options.outMimeType);
    }

    /**
     * True when the file's type, from its extension, is a video.
     */
    public static boolean isVideoFile(String path) {
        String type = path == null ? null : java.net.URLConnection.guessContentTypeFromName(new File(path).getName());
        return type != null && type.startsWith("video/");
    }

    /**
     * True when the path contains one of the parts; any path passes when no parts are given.
     */
    public static boolean containsAny(String[] parts, String path) {
        if (parts == null) {
            return true;
        }
        for (String part : parts) {
            if (part != null && path.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
