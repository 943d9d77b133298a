package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torsavia.aorecorder.home.service.FloatingService;

/**
 * Fallback route for a FloatingService action whose direct start failed: the intent is sent
 * through a PendingIntent instead.
 */
public class ActionRouter {
    public static final Companion Companion = new Companion();
    private static final ActionRouter INSTANCE = new ActionRouter();

    public static final class Companion {
        public ActionRouter getInstance() {
            return INSTANCE;
        }
    }

    public void startAction(Context context, String action) {
        send(context, new Intent(context, FloatingService.class).setAction(action));
    }

    public void startActionWithErrorCode(Context context, String action, int errorCode) {
        send(context, new Intent(context, FloatingService.class).setAction(action).putExtra("RecordErrorCode", errorCode));
    }

    private void send(Context context, Intent intent) {
        // 67108864 is FLAG_IMMUTABLE and 134217728 FLAG_UPDATE_CURRENT.
        int flags = 67108864 | 134217728;
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= 26
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
