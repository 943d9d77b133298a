/*
 * Checked exception with message-only, message-and-cause and cause-only constructors, each passed
 * straight to Exception.
 */
package unnamed;

public class ApiException extends Exception {
    public ApiException(final String s) {
      super(s);
    }
    
    public ApiException(final String s, final Throwable t) {
      super(s, t);
    }
    
    public ApiException(final Throwable t) {
      super(t);
    }
}
