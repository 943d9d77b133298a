package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * File and collection checks of the editor: paths, files read and written whole, image sniffing.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * True for an absolute path of an existing file (as opposed to an asset name or a URI).
     */
    public static boolean isFilePath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(File.separator) && new File(path).isFile();
    }

    public static boolean isValidPath(String path) {
        return isFileExists(path) && new File(path).length() > 0;
    }

    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file (and its folder) when missing; null when it cannot be created.
     */
    public static File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createFile(String dir, String name) {
        return createFile(dir + File.separator + name);
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && DirUtils.deleteFile(path);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /**
     * For logs: the path with whether the file exists and its size.
     */
    public static String describeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "path=" + path;
        }
        File file = new File(path);
        return "path=" + path + ", exists=" + file.exists() + ", size=" + file.length();
    }

    public static boolean copyFile(String from, String to) {
        if (!isFileExists(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        createFile(to);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readString(String path) {
        return TextUtils.isEmpty(path) ? null : TextFileUtils.readText(new File(path), "utf-8");
    }

    /**
     * True when the content decodes as a bitmap image; throws when it cannot be opened.
     */
    public static boolean isRaster(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        }
    }
}
