package unnamed;

import android.content.Context;

/** The folder the editor keeps its work in when no storage folder is set: the app's base folder. */
public final class StoragePathHelper {
    private StoragePathHelper() {
    }

    public static String getPath(Context context) {
        return AppUtils.getBaseDir(context);
    }
}
