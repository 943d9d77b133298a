package unnamed;

/**
 * A render size that cannot be drawn (zero or negative).
 */
public class InvalidSizeException extends IllegalArgumentException {
    public InvalidSizeException(String message) {
        super(message);
    }
}
