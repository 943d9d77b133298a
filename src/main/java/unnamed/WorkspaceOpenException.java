package unnamed;

/** A draft could not be opened; the cause says why. */
public class WorkspaceOpenException extends Exception {
    public WorkspaceOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
