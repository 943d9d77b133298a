/*
 * Runs one media scan per load call on BackgroundExecutor, with the type fixed at construction. It
 * passes the list to the callback from inside that task, without switching to the main thread.
 */
package com.torsavia.aorecorder.home.picker;

import android.content.Context;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;

import java.util.List;

/**
 * Loads the recordings (type 1) or screenshots (type 2) of the record folders off the main
 * thread and reports them newest first.
 */
public class RecorderLoaderManager {
    private final Context context;
    private final int type;
    private OnLoaderCallback callback;

    public RecorderLoaderManager(Context context, int type) {
        // Kept as the application context so a pending scan does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void setLoaderCallback(OnLoaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Both entry points ignore their arguments and load by the constructor's type.
     */
    public void loadVideos(Context context, Object args) {
        load();
    }

    public void loadImages(Context context, Object args) {
        load();
    }

    private void load() {
        BackgroundExecutor.execute(() -> {
            List<MediaFileInfo> list = PickerDataLoader.scanMediaFiles(context, type);
            if (callback != null) {
                callback.onLoaded(type, list);
            }
        });
    }

    public interface OnLoaderCallback {
        void onLoaded(int type, List<MediaFileInfo> list);
    }
}
