/*
 * Creates the low-importance "Start" notification channel once. Before Android 8.0 (API 26) there
 * are no channels, so nothing is done.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Makes the notification channels of the save service before its first notification. */
public class NotificationHelper {
    public void prepare(Context context) {
        if (!VersionUtils.hasOreo()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing manager, or a channel that already has this id, skips creation.
        if (manager != null && manager.getNotificationChannel("Start") == null) {
            manager.createNotificationChannel(new NotificationChannel("Start", "Convert Start", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
