package unnamed;

import android.os.Build;

/** Platform checks of the editor's screens. */
public final class CompatUtils {
    private CompatUtils() {
    }

    /** The status bar colour can be set from Lollipop on. */
    public static boolean shouldTintStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
