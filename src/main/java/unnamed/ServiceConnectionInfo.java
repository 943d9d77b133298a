/*
 * Holds, for one session connection, the service, callback, component name and pending intent
 * given at construction. Package-private getters expose the callback's binder, the component and
 * the intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectionInfo
{
    private final Object lock;
    private final SessionService service;
    private final SessionCallback callback;
    private final ComponentName componentName;
    private final PendingIntent pendingIntent;

    ServiceConnectionInfo(final SessionService service, final SessionCallback callback, final ComponentName componentName, final PendingIntent pendingIntent) {
        this.lock = new Object();
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.pendingIntent = pendingIntent;
    }

    /**
     * The binder is asked from the callback on each call rather than stored here.
     */
    IBinder getBinder() {
        return this.callback.asBinder();
    }

    ComponentName getComponentName() {
        return this.componentName;
    }

    PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }
}
