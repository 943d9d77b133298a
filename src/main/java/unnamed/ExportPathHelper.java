package unnamed;

import android.content.Context;

/** The file a video save writes to: a new, time-stamped name in the save folder. */
public final class ExportPathHelper {
    private ExportPathHelper() {
    }

    /** fromCompress: the save comes from the compress tool (same folder; the name says so). */
    public static String getOutputPath(Context context, boolean fromCompress) {
        String path = StorageRoots.getSavePath(context, true);
        return fromCompress ? path.replace("VID_", "VID_C_") : path;
    }
}
