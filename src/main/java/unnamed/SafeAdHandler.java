/*
 * Message handler that reports failures: any throwable in safe dispatch goes to the crash reporter
 * and is rethrown, while an exception in handleMessage is only tracked and goes no further.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class SafeAdHandler extends MessageDispatcher {
    public SafeAdHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected final void dispatchMessageSafely(Message msg) {
        try {
            super.dispatchMessageSafely(msg);
        } catch (Throwable th) {
            AdLogger.checkInitialized();
            CrashReporter.report(AdLogger.getErrorTracker().getContext(), th);
            throw th;
        }
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            AdLogger.getErrorTracker().trackException(e, "AdMobHandler.handleMessage");
        }
    }
}
