/*
 * Static file helpers for media files. They delete single files or a directory's entries,
 * optionally removing matching MediaStore video rows, and they check existence, read extensions
 * and sizes, rename with replacement, probe write access, check GIF headers and save a cover PNG.
 * Most methods catch exceptions, print the stack trace and return a fallback such as false, 0 or
 * an empty string, so callers must check return values. Several public methods only delegate to
 * another method here.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {

    public static boolean deleteFile(String filePath) {
        FileLogger.debug("", "deleteFile " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            final File file = new File(filePath);
            // A path that does not exist counts as deleted, so the result is true for it.
            return !file.exists() || file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void deleteFilesInDir(final Context context, final String filePath, final FilenameFilter fi, boolean deleteOnMediaStore) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            final File dir = new File(filePath);
            final String[] children;
            if (fi == null) {
                children = dir.list();
            } else {
                children = dir.list(fi);
            }
            // File.list returns null when the path is not a readable directory, and nothing is
            // deleted then.
            if (children == null) return;
            for (String aChildren : children) {
                // Only direct entries are deleted. File.delete fails on a non-empty subdirectory,
                // and its result is ignored here.
                final File f = new File(filePath + "/" + aChildren);
                f.delete();
                if (deleteOnMediaStore) {
                    // The MediaStore row is matched by its _data path and removed even if deleting
                    // the file failed.
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{f.getAbsolutePath()});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static long getFileSize(String filePath) {
        // A null path yields 0, and File.length also yields 0 for a missing file.
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        return file.length();
    }

    public static String getCoverPath(Context context, String coverUrl) {
        return AppUtils.getGiphyDir(context, coverUrl) + File.separator + "cover.png";
    }

    public static String getFileExtension(final String filePath) {
        if (filePath != null) { //xxx.xxx
            int lastDotIndex = filePath.lastIndexOf(".");
            // Example: "a/b.mp4" gives "mp4", while ".hidden" (dot at index 0) and "name." (dot at
            // the end) both give "".
            return (lastDotIndex > 0 && lastDotIndex + 1 < filePath.length()) ? filePath.substring(lastDotIndex + 1) : "";
        }
        return "";
    }

    public static boolean isUriFileExist(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            final String filePath = uri.toString();
            // Only local paths reach the file system; any other URI returns false.
            if (AppUtils.isLocalPath(filePath)) {
                return isFileExist(PathUtils.getUriPath(uri));
            }
        }
        return false;
    }

    public static boolean exists(String filePath) {
        return isFileExist(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExist(filePath);
    }

    public static boolean delete(String filePath) {
        return deleteFile(filePath);
    }

    public static String getExtension(String filePath) {
        return getFileExtension(filePath);
    }

    /**
     * Moves the file into place, replacing what is there; false when it cannot be moved.
     */
    public static boolean rename(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        // Missing parent directories are created first, so the rename has a place to land.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            // An existing target is deleted first, so the move replaces it.
            to.delete();
        }
        // The result is whatever renameTo reports; it can still be false, e.g. when moving between
        // file systems.
        return from.renameTo(to);
    }

    public static boolean isFileExist(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final File file = new File(filePath);
        return file.exists();
    }

    public static boolean canWriteToDir(final String dir) {
        // Write access is tested by creating and deleting a hidden temp file. The result is true
        // only when the file was actually created, and any exception gives false.
        final File testFile = new File(dir, ".test.tmp");
        boolean success = false;
        try {
            testFile.createNewFile();
            if (testFile.exists()) {
                testFile.delete();
                success = true;
            }
        } catch (Exception ex) {
            if (testFile.exists()) {
                testFile.delete();
            }
            ex.printStackTrace();
        }
        return success;
    }

    public static boolean isGifFile(final String path) throws IOException {
        FileInputStream fis = null;
        try {
            final File file = new File(path);
            // A missing file, a directory or a file under 8 bytes throws IOException instead of
            // returning false, so callers must handle both outcomes.
            if (!file.exists() || file.isDirectory() || file.length() < 8) {
                throw new IOException("the file [" + file.getAbsolutePath() + "] is not image !");
            }
            fis = new FileInputStream(file);
            final byte[] buff = new byte[8];
            fis.skip(0);
            fis.read(buff);
            final String gif = "GIF";
            final byte[] gifBytes = gif.getBytes();
            // Only the first three bytes are compared with the ASCII "GIF" signature, and the rest
            // of the 8-byte buffer is unused.
            for (int i = 0; i < gifBytes.length; i++) {
                if (buff[i] != gifBytes[i]) {
                    return false;
                }
            }
            return true;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void createDir(final String path) {
        try {
            File out = new File(path);
            // A plain file at this path is removed so that a directory can be created there.
            if (out.exists() && out.isFile()) {
                out.delete();
            }
            if (!out.isDirectory()) {
                out.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String saveCoverImage(String input, Context context) {
        FileOutputStream out = null;
        ImageSource iSource = null;
        try {
            iSource = new ImageSource(input);
            final Bitmap bitmap = iSource.getBitmap(0);
            String name = StringUtils.join(File.separator, input, ".");
            final String output = getCoverPath(context, name);
            File file = new File(output);
            // Any earlier cover at the same path is replaced.
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return output;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the image source released on both the success and the
            // failure path.
            TimeFormat.closeQuietly(out);
            if (iSource != null) {
                iSource.release();
            }
        }
        return "";
    }
}
