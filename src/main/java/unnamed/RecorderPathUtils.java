package unnamed;

/**
 * File name helpers.
 */
public class RecorderPathUtils {

    /** The name without its extension, the key of a media database record. */
    public static String fileOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Bytes free on the storage that holds the path; a folder not made yet counts as its parent. */
    public static float getFreeSpace(String path) {
        java.io.File file = new java.io.File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0f : file.getUsableSpace();
    }
}
