package unnamed;

import android.content.Context;

/**
 * Whether the picker's next "browse" opens a known gallery app first (then the default picker).
 * It starts on and is switched off after the first browse.
 */
public final class StoragePermission {
    private static final String KEY = "PickWithGalleryApp";

    private StoragePermission() {
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("instashot", Context.MODE_PRIVATE).getBoolean(KEY, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("instashot", Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply();
    }
}
