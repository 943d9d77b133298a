package unnamed;

/** Small text helpers for file names and codec names. */
public final class TextHelper {
    private TextHelper() {
    }

    /**
     * The part of path after the last separator and before the last dot after it: "a/b/song.mp3"
     * gives "song"; a name without a dot is given whole.
     */
    public static String getFileName(String separator, String path, String dot) {
        if (path == null) {
            return null;
        }
        int start = path.lastIndexOf(separator);
        String name = start < 0 ? path : path.substring(start + separator.length());
        int end = name.lastIndexOf(dot);
        return end > 0 ? name.substring(0, end) : name;
    }

    /** getFileName, with a longer name cut to its first maxLength characters. */
    public static String getShortFileName(String separator, String path, String dot, int maxLength) {
        String name = getFileName(separator, path, dot);
        if (name == null || name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, maxLength);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
