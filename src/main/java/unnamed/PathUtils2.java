package unnamed;

/**
 * File name helpers.
 */
public class PathUtils2 {

    /** The name without its extension, the key of a media database record. */
    public static String fileOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Bytes free on the storage that holds the path. */
    public static float getFreeSpace(String path) {
        return new java.io.File(path).getUsableSpace();
    }
}
