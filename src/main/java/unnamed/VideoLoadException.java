package unnamed;

/** A failure of loading or saving in the editor, with the error code shown to the user. */
public class VideoLoadException extends RuntimeException {
    private final int errorCode;

    public VideoLoadException(int errorCode) {
        this(errorCode, "error " + errorCode);
    }

    public VideoLoadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
