package unnamed;

/**
 * A clip that cannot be added or processed, with the error code shown to the user.
 */
public class ClipAddException extends RuntimeException {

    private final int errorCode;

    public ClipAddException(int errorCode) {
        this(errorCode, "error code " + errorCode);
    }

    public ClipAddException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
