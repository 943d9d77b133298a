/*
 * Handler on a given Looper that reports failures. A Throwable from processMessage is recorded
 * through the crash reporter and then rethrown, while an Exception from handleMessage is reported
 * and swallowed, so the looper keeps going; Errors there still propagate.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class SafeLooperHandler extends BaseHandler {
    public SafeLooperHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected final void processMessage(Message message) {
        try {
            super.processMessage(message);
        }
        catch(Throwable error) {
            ContextProvider.ensureLoaded();
            CrashReporter.record(ContextProvider.getInstance().getReporter(), error);
            throw error;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        }
        catch(Exception error) {
            ContextProvider.getInstance().reportError(error, "AdMobHandler.handleMessage");
        }
    }
}
