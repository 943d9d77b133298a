/*
 * Abstract base whose subclasses supply a Throwable through getError.
 */
package unnamed;

abstract public class ThrowableHolder {
    
    protected ThrowableHolder() {
    }
    
    protected abstract Throwable getError();
}
