package unnamed;

import android.os.Build;

/** The platform versions the code branches on. */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** Android 8 or later, which needs notification channels. */
    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
