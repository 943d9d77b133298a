package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Clears the place of a new draft off the main thread: the file at the draft path is removed and
 * its folder made, then the callback runs on the main thread.
 */
public class DraftTask {
    private final Context context;

    public DraftTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute(Context context, String draftPath, Runnable callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (draftPath != null && !draftPath.isEmpty()) {
                File draft = new File(draftPath);
                if (draft.exists() && !draft.delete()) {
                    FileLogger.warn("DraftTask", "could not remove " + draftPath);
                }
                File folder = draft.getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
            }
            main.post(callback);
        }, "DraftTask").start();
    }
}
