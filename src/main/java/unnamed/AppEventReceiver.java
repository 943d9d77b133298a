/*
 * Broadcast receiver that keeps neither constructor argument; every broadcast, whatever its
 * intent, calls BroadcastTracker.onBroadcast and then ContextStateUpdater.update with the
 * receiving context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppEventReceiver extends BroadcastReceiver {

    AppEventReceiver(final CrashReporter reporter, final ApplicationState application) {
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        BroadcastTracker.onBroadcast();
        ContextStateUpdater.update(context);
    }
}
