/*
 * Runnable that reports a load failure with code 1 to the listener held by the task's manager, if
 * one is set. A RemoteException from that call is logged as a warning and not rethrown.
 */
package unnamed;

import android.os.RemoteException;

final class AdFailedNotifier implements Runnable {
    final AdLoadTask task;

    AdFailedNotifier(AdLoadTask loadTask) {
        this.task = loadTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdLoadManager manager = this.task.manager;
        if (AdLoadManager.getListener(manager) != null) {
            try {
                AdLoadManager.getListener(manager).onAdFailedToLoad(1);
            } catch (RemoteException e) {
                AdLog.logWarning("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
