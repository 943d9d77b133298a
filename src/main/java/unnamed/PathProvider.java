package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the editor writes what it saves: Movies/<app name> of the app's external files. */
public final class PathProvider {
    private PathProvider() {
    }

    public static String getSaveDirectory() {
        Context context = AppContext.get();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!base.exists()) {
            base.mkdirs();
        }
        return base.getAbsolutePath();
    }
}
