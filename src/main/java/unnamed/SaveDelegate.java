package unnamed;

import android.content.Context;

/** Shows a save that runs while the app is away, as a notification. */
public interface SaveDelegate {
    /** The app went away during a save: the save is shown from now on. */
    void onSavingPaused();

    /** The app is back: the save is no longer shown. */
    void pause();

    void onProgress(Context context, int progress);

    void onAppStateChanged(Context context, boolean foreground);
}
