/*
 * Closes a resource that may be null. With no pending cause, a close failure propagates; otherwise
 * it is added to the cause as suppressed, so the original error is kept.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final void closeWithError(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ThrowableUtil.addSuppressed(cause, closeException);
                }
            }
        }

    }
}
