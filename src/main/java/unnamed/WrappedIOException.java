/*
 * Wraps any throwable as an IOException with a message such as "Unexpected IllegalStateException:
 * boom"; cause must not be null.
 */
package unnamed;

import java.io.IOException;

public final class WrappedIOException extends IOException {
    public WrappedIOException(Throwable cause) {
        super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
