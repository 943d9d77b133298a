/*
 * Static helpers over java.io.File: an existence check that treats a null path as absent, and
 * deletion that empties a directory depth-first before removing the directory itself.
 */
package unnamed;

import java.io.File;

/**
 * Directory checks and recursive deletion.
 */
public final class DirUtils {

    private DirUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the directory with everything below it; returns true when nothing is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles gives null for an unreadable directory; then only the directory itself is
        // tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Child results are not checked here, but any survivor leaves the directory non-empty, so
        // this delete fails and the result still tells whether nothing is left.
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing path is not a directory, so file.delete returns false for it.
        return file.isDirectory() ? deleteDir(file) : file.delete();
    }
}
