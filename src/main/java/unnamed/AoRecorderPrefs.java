/*
 * Provides static access to named SharedPreferences files, with typed get and put helpers for a
 * default file and a second file that holds one device flag. Every call goes through getPrefs,
 * which opens each file once through the application Context and caches it by name. The Context
 * must be set with setAppContext, or be available from GlobalContext, before the first access.
 * Writes use apply, so the in-memory values change at once and the disk write happens in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import java.util.Map;

public class AoRecorderPrefs {

    static final String DEFAULT_SHARED_PREFS_NAME = "ao_recorder_def";
    static final String AO_RECORDER_PREFS_PART1 = "ao_recorder_part1";
    /**
     * Keyed by file name. Entries are added on first access and never removed.
     */
    private static final Map<String, SharedPreferences> prefsCache = new ArrayMap<>();
    /**
     * Null until setAppContext runs or getPrefs pulls it from GlobalContext. Once it is set,
     * getPrefs does not replace it.
     */
    private static Context appContext;
    public static void setDefaultString(String key, String value) {
        putString(DEFAULT_SHARED_PREFS_NAME, key, value);
    }
    public static void putString(String name, String key, String value) {
        getPrefs(name).edit().putString(key, value).apply();
    }
    /**
     * Stored in the part1 file, not the default one, so hasDefaultKey and getDefaultBoolean don't
     * see it.
     */
    public static void setSamsungGalaxyFlag(boolean z) {
        getPrefs(AO_RECORDER_PREFS_PART1).edit().putBoolean("UseSumsungGalaxyFlag", z).apply();
    }

    public static boolean hasDefaultKey(String key) {
        return getPrefs(DEFAULT_SHARED_PREFS_NAME).contains(key);
    }
    public static boolean getDefaultBoolean(String key, boolean defaultValue) {
        return getBoolean(DEFAULT_SHARED_PREFS_NAME, key, defaultValue);
    }

    public static boolean getBoolean(String str, String str2, boolean z) {
        return getPrefs(str).getBoolean(str2, z);
    }

    public static boolean isFloatViewHidden() {
        return getPrefs(DEFAULT_SHARED_PREFS_NAME).getBoolean("HideRecordFloatView", false);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getDefaultInt(String str) {
        return getDefaultIntOr(str, 0);
    }

    public static int getDefaultIntOr(String key, int defaultValue) {
        return getInt(DEFAULT_SHARED_PREFS_NAME, key, defaultValue);
    }
    public static int getInt(String prefsName, String key, int defaultValue) {
        return getPrefs(prefsName).getInt(key, defaultValue);
    }

    /**
     * Returns -1 when no language has been stored.
     */
    public static int getLanguage() {
        return getPrefs(DEFAULT_SHARED_PREFS_NAME).getInt("language", -1);
    }

    public static long getDefaultLong(String key, long defaultValue) {
        return getLong(DEFAULT_SHARED_PREFS_NAME, key, defaultValue);
    }


    public static long getLong(String str, String str2, long j) {
        return getPrefs(str).getLong(str2, j);
    }

    /**
     * Fps and Quality both read as 0 when unset.
     */
    public static int getFps() {
        return getPrefs(DEFAULT_SHARED_PREFS_NAME).getInt("Fps", 0);
    }

    public static int getQuality() {
        return getPrefs(DEFAULT_SHARED_PREFS_NAME).getInt("Quality", 0);
    }

    /**
     * Opens the preferences file named str and caches it. Later calls with the same name return
     * the cached instance, so calling setAppContext after a file is cached doesn't affect that
     * file.
     */
    public static SharedPreferences getPrefs(String str) {
        if (AoRecorderPrefs.prefsCache.get(str) == null) {
            // An explicit setAppContext call wins; GlobalContext is only consulted when none
            // was given.
            if (AoRecorderPrefs.appContext == null) {
                AoRecorderPrefs.appContext = GlobalContext.getAppContext();
            }

            // Mode 0 is Context.MODE_PRIVATE. If appContext is still null here, this call throws
            // NullPointerException.
            AoRecorderPrefs.prefsCache.put(str, AoRecorderPrefs.appContext.getSharedPreferences(str, 0));
        }

        return AoRecorderPrefs.prefsCache.get(str);
    }

    public static String getDefaultString(String key, String defaultValue) {
        return getString(AoRecorderPrefs.DEFAULT_SHARED_PREFS_NAME, key, defaultValue);
    }
    public static String getString(String str, String str2, String str3) {
        return getPrefs(str).getString(str2, str3);
    }

    /**
     * Reads the flag written by setSamsungGalaxyFlag from the part1 file. It is false when unset.
     */
    public static boolean isSamsungGalaxy() {
        return getPrefs(AO_RECORDER_PREFS_PART1).getBoolean("UseSumsungGalaxyFlag", false);
    }
    public static void setAppContext(Context context) {
        appContext = context;
    }
    public static void putBoolean(String name, String key, boolean value) {
        getPrefs(name).edit().putBoolean(key, value).apply();
    }
    public static void putDefaultBoolean(String key, boolean value) {
        putBoolean(DEFAULT_SHARED_PREFS_NAME, key, value);
    }



    public static void setFloatViewHidden(boolean z) {
        getPrefs(AoRecorderPrefs.DEFAULT_SHARED_PREFS_NAME).edit().putBoolean("HideRecordFloatView", z).apply();
    }

    public static void putDefaultInt(String key, int value) {
        putInt(AoRecorderPrefs.DEFAULT_SHARED_PREFS_NAME, key, value);
    }
    public static void putInt(String name, String key, int value) {
        getPrefs(name).edit().putInt(key, value).apply();
    }
    /**
     * The flag goes to the default file under the key isRated.
     */
    public static void setRated(Context ignored, boolean z) {
        getPrefs(AoRecorderPrefs.DEFAULT_SHARED_PREFS_NAME).edit().putBoolean("isRated", z).apply();
    }
    public static void setLanguage(int i) {
        getPrefs(DEFAULT_SHARED_PREFS_NAME).edit().putInt("language", i).apply();
    }
    public static void putDefaultLong(String key, long value) {
        putLong(DEFAULT_SHARED_PREFS_NAME, key, value);
    }
    public static void putLong(String name, String key, long value) {
        getPrefs(name).edit().putLong(key, value).apply();
    }
}
