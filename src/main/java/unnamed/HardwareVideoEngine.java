package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

/** Runs a save on the hardware encoder path, as one HwVideoSaveTask at a time. */
public class HardwareVideoEngine {
    private final Context context;
    private Handler handler;
    private SaveParams saveParams;
    private SaveCallback callback;
    private HwVideoSaveTask task;

    public HardwareVideoEngine(Context context) {
        this.context = context;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    public void setSaveParams(SaveParams saveParams) {
        this.saveParams = saveParams;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void start() {
        release();
        task = new HwVideoSaveTask(context, callback);
        task.setHandler(handler);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, saveParams == null ? null : saveParams.normalize());
    }

    /** Stops the save that is running, if any. */
    public void release() {
        if (task != null) {
            task.forceRelease();
            task = null;
        }
    }
}
