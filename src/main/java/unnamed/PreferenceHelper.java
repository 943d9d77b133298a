/*
 * Static reads and writes of the app's stored settings. AppContext and AppPreferences are looked
 * up again on every call, so nothing is cached here. PrefsUtils extends this class to offer the
 * same calls under another name. The writes use apply, which returns before the value reaches
 * disk, though later reads in the same process already see it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's stored settings without a context at hand: the "instashot" preferences
 * (AppPreferences) of the application context.
 */
public class PreferenceHelper {
    /**
     * Protected so that PrefsUtils can extend it; every member is static.
     */
    protected PreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return AppPreferences.getSharedPrefs(context);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * SharedPreferences keeps these listeners only weakly, so the caller must hold its own
     * reference or callbacks may stop.
     */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
