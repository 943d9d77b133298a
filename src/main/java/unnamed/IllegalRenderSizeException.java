package unnamed;

/** The editor's render area had no size when an item was to be laid out on it. */
public class IllegalRenderSizeException extends RuntimeException {
    public IllegalRenderSizeException(String message) {
        super(message);
    }
}
