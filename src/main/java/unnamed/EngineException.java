package unnamed;

/** The save engine failed with one of its error codes. */
public class EngineException extends Exception {
    private final int errorCode;

    public EngineException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return getMessage();
    }
}
