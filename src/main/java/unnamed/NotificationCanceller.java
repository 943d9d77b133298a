/*
 * Cancels the notifications with ids 10001 and 10002 through the application context, catching any
 * Throwable so that no failure reaches the caller.
 */
package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationCanceller {
    public void cancelNotifications(Context context) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
            notificationManager.cancel(10001);
            notificationManager.cancel(10002);
        } catch (Throwable e) {
        }
    }
}
