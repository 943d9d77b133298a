package unnamed;

/**
 * Null-safe string helpers of the editor: labels that may be missing, and pieces of file paths.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text between the last start marker and the last end marker after it: with File.separator
     * and "." this is a path's file name without its extension ("/a/b.mp4" gives "b").
     */
    public static String join(String start, String text, String end) {
        if (text == null) {
            return null;
        }
        int from = text.lastIndexOf(start);
        from = from < 0 ? 0 : from + start.length();
        int to = text.lastIndexOf(end);
        if (to < from) {
            to = text.length();
        }
        return text.substring(from, to);
    }

    /** The text, or "" for null. */
    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }

    public static String toSafeText(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /** A label as shown: trimmed, "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static String format(String text) {
        return normalize(text);
    }

    /** Whether text contains part; false when either is null. */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
