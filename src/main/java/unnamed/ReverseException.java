package unnamed;

/** A reverse of a clip failed (the save, or reading the reversed file). */
public class ReverseException extends Exception {
    public ReverseException(String message) {
        super(message);
    }

    public ReverseException(String message, Throwable cause) {
        super(message, cause);
    }
}
