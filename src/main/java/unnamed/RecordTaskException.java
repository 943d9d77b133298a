package unnamed;

/** The voice-over recorder could not be set up. */
public class RecordTaskException extends RuntimeException {
    public RecordTaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
