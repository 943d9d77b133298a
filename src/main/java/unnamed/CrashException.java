/*
 * Chained exception type that can be created with no cause or by wrapping a cause.
 */
package unnamed;

public class CrashException extends ChainedException {
    public CrashException() {
        super();
    }
    
    public CrashException(final Throwable t) {
        super(t);
    }
}
