package unnamed;

import android.content.Context;
import android.content.Intent;

import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

/**
 * Stops the background recorder service when the user closes the recorder from the notification.
 */
public class BackgroundTaskManager {
    public static final Companion Companion = new Companion();
    private static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();

    public static final class Companion {
        public BackgroundTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, ScreenRecorderService.class));
    }
}
