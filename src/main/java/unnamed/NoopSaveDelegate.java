package unnamed;

import android.content.Context;

/** Shows nothing: background and reverse saves report only to the app. */
public class NoopSaveDelegate implements SaveDelegate {
    @Override
    public void onSavingPaused() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void onProgress(Context context, int progress) {
    }

    @Override
    public void onAppStateChanged(Context context, boolean foreground) {
    }
}
