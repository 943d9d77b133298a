package unnamed;

import android.content.Context;

/**
 * Shows a save in the notification shade: while the app is away the save service runs in the
 * foreground with a progress notification, and a result notification tells how it ended.
 */
public interface ServiceNotification extends SaveDelegate {
    void startForeground();

    void stopForeground();

    void showProgress(Context context, int progress);

    void showCompleted(Context context, boolean succeeded);

    @Override
    default void onSavingPaused() {
        startForeground();
    }

    @Override
    default void pause() {
        stopForeground();
    }

    @Override
    default void onProgress(Context context, int progress) {
        showProgress(context, progress);
    }

    /** The save ended while the app was away; the flag tells whether it succeeded. */
    @Override
    default void onAppStateChanged(Context context, boolean succeeded) {
        showCompleted(context, succeeded);
    }
}
