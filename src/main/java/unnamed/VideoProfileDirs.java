/*
 * Appends /.VideoProfile to the saved or default save path and passes the result to
 * CollectionUtils.ensureDirectory before returning it.
 */
package unnamed;

import android.content.Context;

public class VideoProfileDirs {

    /**
     * Returns the video profile path.
     */
    public static String getVideoProfilePath(Context context) {
        String path = AppPreferences.getSavePathOrDefault(context) + "/.VideoProfile";
        CollectionUtils.ensureDirectory(path);
        return path;
    }
}
