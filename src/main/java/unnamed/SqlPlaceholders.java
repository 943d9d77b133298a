package unnamed;

public class SqlPlaceholders {

    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Appends a list of placeholders (question marks).
     *
     * @param sb    the {@link StringBuilder} to append to
     * @param count the number of placeholders to add
     */
    public static void appendPlaceholders(StringBuilder sb, int count) {
        // For example, count 3 appends "?,?,?". A count of 0 or less appends nothing.
        for (int i = 0; i < count; i++) {
            sb.append("?");
            if (i < count - 1) {
                sb.append(",");
            }
        }
    }

    /**
     * Creates a new, empty {@link StringBuilder}.
     *
     * @return builder
     */
    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }
}
