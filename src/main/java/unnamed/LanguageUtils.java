package unnamed;

import android.content.SharedPreferences;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * The app's settings store, the "ao_recorder_def" preferences that SPUtils keeps.
 */
public class LanguageUtils {
    private static final String DEF = "ao_recorder_def";

    public static SharedPreferences getSharedPreferences(String name) {
        return SPUtils.getPrefs(name);
    }

    public static SharedPreferences getPreferences(String name) {
        return SPUtils.getPrefs(name);
    }

    public static boolean contains(String key) {
        return SPUtils.hasDefaultKey(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getDefaultBoolean(key, defValue);
    }

    /** A flag in the preference file of the given name. */
    public static boolean getBoolean(String name, String key, boolean defValue) {
        return SPUtils.getBoolean(name, key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        SPUtils.putBoolean(name, key, value);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.putDefaultBoolean(key, value);
    }

    /**
     * Written to disk before it returns.
     */
    public static void putBooleanSync(String key, boolean value) {
        SPUtils.getPrefs(DEF).edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return SPUtils.getDefaultInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SPUtils.putDefaultInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return SPUtils.getDefaultLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SPUtils.putDefaultLong(key, value);
    }

    public static String getString(String key, String defValue) {
        return SPUtils.getDefaultString(key, defValue);
    }

    public static void putString(String key, String value) {
        SPUtils.putDefaultString(key, value);
    }

    public static String getString(String name, String key, String defValue) {
        return SPUtils.getPrefs(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        SPUtils.getPrefs(name).edit().putString(key, value).apply();
    }

    /**
     * The chosen language's index in SupportedLanguages, -1 to follow the system.
     */
    public static int getLanguageIndex() {
        return SPUtils.getLanguage();
    }

    public static void setLanguageIndex(int index) {
        SPUtils.setLanguage(index);
    }

    /** The chosen frame-rate option (0 is adaptive). */
    public static int getEncoderIndex() {
        return getInt("Fps", 0);
    }

    /** The chosen bitrate option (0 is adaptive). */
    public static int getFormatIndex() {
        return getInt("Quality", 0);
    }

    /**
     * Whether the bubble hides while recording, the setting that setHideFloatBall stores; the
     * recorder keeps a copy of it and starts its alert state (hidden by a shake) from it.
     */
    public static boolean isDeviceSupported() {
        return SPUtils.isHideRecordFloatView();
    }

    /**
     * Whether the bubble hides while recording ("HideRecordFloatView").
     */
    public static void setHideFloatBall(boolean hide) {
        SPUtils.putDefaultBoolean("HideRecordFloatView", hide);
    }
}
