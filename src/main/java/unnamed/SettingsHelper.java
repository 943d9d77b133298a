package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's own settings kept in the private "editor_settings" preferences: the preview
 * scale, the language-changed flag, the storage folder and the first-launch mark.
 */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE);
    }

    public static void setScale(Context context, float scale) {
        prefs(context).edit().putFloat("scale", scale).apply();
    }

    public static float getScale(Context context) {
        return prefs(context).getFloat("scale", 1.0f);
    }

    public static void setLanguageFlag(Context context, boolean changed) {
        prefs(context).edit().putBoolean("languageChanged", changed).apply();
    }

    public static boolean getLanguageFlag(Context context) {
        return prefs(context).getBoolean("languageChanged", false);
    }

    public static String getStoragePath(Context context) {
        return prefs(context).getString("storagePath", null);
    }

    public static void setStoragePath(Context context, String path) {
        prefs(context).edit().putString("storagePath", path).apply();
    }

    /** True the first time it is asked on this install; later calls answer false. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean first = prefs.getBoolean("firstLaunch", true);
        if (first) {
            prefs.edit().putBoolean("firstLaunch", false).apply();
        }
        return first;
    }
}
