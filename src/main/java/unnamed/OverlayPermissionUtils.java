package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps.
 */
public class OverlayPermissionUtils {

    public static boolean canDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * The stored choice used in place of the overlay when it is not granted.
     */
    public static boolean getOverlayFallback(Context context) {
        return LanguageUtils.getBoolean("OverlayFallback", false);
    }
}
