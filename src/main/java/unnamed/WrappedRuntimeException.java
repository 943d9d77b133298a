/*
 * Unchecked exception that passes its message and cause to RuntimeException unchanged.
 */
package unnamed;

public final class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
