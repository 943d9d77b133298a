package unnamed;

/** A pre-transcode of a clip failed (the save, or reading the transcoded file). */
public class TranscodingException extends Exception {
    public TranscodingException(String message) {
        super(message);
    }

    public TranscodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
