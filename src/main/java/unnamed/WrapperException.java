/*
 * A final exception type whose three constructors pass a message, a cause, or both to
 * BaseRuntimeException.
 */
package unnamed;

public final class WrapperException extends BaseRuntimeException{

    public WrapperException(String message) {
        super(message);
    }

    public WrapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrapperException(Throwable cause) {
        super(cause);
    }


}
