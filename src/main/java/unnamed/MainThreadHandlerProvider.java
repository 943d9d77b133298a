/*
 * Supplies the shared handler from MainThreadHolder after checking it with
 * Preconditions.checkNotNull.
 */
package unnamed;

import android.os.Handler;

public final class MainThreadHandlerProvider implements Provider {
    @Override
    public final Object get() {
        Handler handler = MainThreadHolder.mainHandler;
        Preconditions.checkNotNull(handler);
        return handler;
    }
}
