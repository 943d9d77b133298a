package unnamed;

/**
 * String pieces of file paths.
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
}
