package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Where the editor's logs are kept and where a log report goes (LogReporter). The report's
 * recipient and upload address come from settings ("LogRecipient", "LogUploadUrl" in the
 * "instashot" preferences); with none set, nothing is sent.
 */
public final class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("instashot", Context.MODE_PRIVATE);
    }

    public String getRecipient() {
        return prefs().getString("LogRecipient", "");
    }

    public String getUploadUrl() {
        return prefs().getString("LogUploadUrl", "");
    }

    /** The folder edits are saved in (its free space goes into a report). */
    public String getSaveFolder(Context context) {
        return com.jalralin.baseutils.utils.PathUtils.getSaveFolderPath(context);
    }

    public String getLogFolder(Context context) {
        return new File(context.getFilesDir(), "log").getPath();
    }

    /** The log files kept in the log folder, by name without ".xlog". */
    public List<String> getLogTypes() {
        return Collections.singletonList("editor");
    }

    /** A random id of this installation, made once. */
    public String getDeviceId() {
        String id = prefs().getString("LogDeviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("LogDeviceId", id).apply();
        }
        return id;
    }
}
