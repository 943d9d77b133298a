package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app and the save service keep about encoding: what the device's encoder can do, the
 * state of the save that is running, and its params, so that a save killed with its process can
 * be resumed. Kept in the app's preferences, which both processes read.
 */
public final class EncodePrefs {
    private EncodePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return AppPreferences.getSharedPrefs(context);
    }

    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    // ---- the encoder

    public static boolean isEncoderChecked(Context context) {
        return prefs(context).getBoolean("EncoderChecked", false);
    }

    public static void setEncoderChecked(Context context, boolean checked) {
        put(context, "EncoderChecked", checked);
    }

    public static int getEncoderCheckCount(Context context) {
        return prefs(context).getInt("EncoderCheckCount", 0);
    }

    public static void setEncoderCheckCount(Context context, int count) {
        put(context, "EncoderCheckCount", count);
    }

    public static void setEncodeLevel(Context context, int level) {
        put(context, "EncodeLevel", level);
    }

    /** The encoder profile the next save uses (AppPreferences.getEncodeProfile reads it). */
    public static void setEncodeProfile(Context context, int profile) {
        put(context, "EncodeProfile", profile);
    }

    /** The frame rate saves are made at (the editor's setting). */
    public static int getSaveFps(Context context) {
        return AppPreferences.getSaveFps(context);
    }

    /** The largest video size (short side, px) opened for editing so far. */
    public static int getMaxOpenedVideoSize(Context context) {
        return AppPreferences.getMaxOpenedVideoSize(context);
    }

    public static boolean isHwEncoderEnabled(Context context) {
        return prefs(context).getBoolean("HwEncoderSupported", true) && !prefs(context).getBoolean("SoftwareEncode", false);
    }

    public static void setHwSupported(Context context, boolean supported) {
        put(context, "HwEncoderSupported", supported);
    }

    public static void setSoftwareEncode(Context context, boolean software) {
        put(context, "SoftwareEncode", software);
    }

    public static void setUseSoftwareEncoder(Context context, boolean software) {
        setSoftwareEncode(context, software);
    }

    public static void setLowPerformance(Context context, boolean low) {
        put(context, "LowPerformance", low);
    }

    public static boolean isNativeGlesRenderSupported(Context context) {
        return !prefs(context).getBoolean("LowPerformance", false);
    }

    public static boolean isFfmpegMuxFallbackEnabled(Context context) {
        return prefs(context).getBoolean("FfmpegMuxFallback", true);
    }

    public static void setFlag(Context context, boolean flag) {
        put(context, "FfmpegMuxFallback", flag);
    }

    // ---- the save running

    public static int getServicePid(Context context) {
        return prefs(context).getInt("ServicePid", -100);
    }

    public static void setServicePid(Context context, int pid) {
        put(context, "ServicePid", pid);
    }

    public static boolean isEncoding(Context context) {
        return prefs(context).getBoolean("EncodingActive", false);
    }

    public static void setEncodingActive(Context context, boolean active) {
        put(context, "EncodingActive", active);
    }

    public static boolean isSaving(Context context) {
        return prefs(context).getBoolean("SavingStarted", false) && !isSaveFinished(context);
    }

    public static void setSavingStarted(Context context, boolean started) {
        put(context, "SavingStarted", started);
        if (started) {
            put(context, "SaveFinished", false);
        }
    }

    public static void setSavingWithHardware(Context context, boolean hardware) {
        put(context, "SavingWithHardware", hardware);
    }

    public static boolean isEncodeFinished(Context context) {
        return prefs(context).getBoolean("EncodeFinished", false);
    }

    public static void setEncodeFinished(Context context, boolean finished) {
        put(context, "EncodeFinished", finished);
    }

    public static boolean isSaveFinished(Context context) {
        return prefs(context).getBoolean("SaveFinished", false);
    }

    /** The save ended: nothing is left to resume. */
    public static void onSaveFinished(Context context) {
        put(context, "SaveFinished", true);
        put(context, "SavingStarted", false);
        put(context, "EncodingActive", false);
    }

    public static void setLastSaveSucceeded(Context context, boolean succeeded) {
        put(context, "LastSaveSucceeded", succeeded);
    }

    public static void setLastErrorCode(Context context, int code) {
        put(context, "LastErrorCode", code);
    }

    /** The result the service kept of a save that ended with no client connected; -100 none. */
    public static int getLastErrorCode(Context context) {
        return prefs(context).getInt("LastErrorCode", -100);
    }

    public static void setLastResultCode(Context context, int code) {
        put(context, "ConvertResult", code);
    }

    /** The result of the last save: 1 done, a negative code for an error, -100 none yet. */
    public static int getConvertResult(Context context) {
        return prefs(context).getInt("ConvertResult", -100);
    }

    public static void setLastSaveTime(Context context, long time) {
        put(context, "LastSaveTime", time);
    }

    /** The clip list as it was when the save started, for the result screen. */
    public static String getMediaClipClone(Context context) {
        return prefs(context).getString("MediaClipClone", null);
    }

    // ---- the params

    public static void setSaveParams(Context context, SaveParams params) {
        put(context, "SaveParams", params == null ? null : SaveParams.serialize(context, params));
    }

    public static void saveSaveParams(Context context, SaveParams params) {
        setSaveParams(context, params);
    }

    public static SaveParams loadSaveParams(Context context) {
        return SaveParams.parse(context, prefs(context).getString("SaveParams", null));
    }

    public static void clearSaveParams(Context context) {
        put(context, "SaveParams", null);
    }

    /** Forgets the save: its params, state and progress. */
    public static void reset(Context context) {
        clearSaveParams(context);
        put(context, "EncodeFinished", false);
        put(context, "SavingStarted", false);
        put(context, "EncodingActive", false);
        put(context, "SaveFinished", false);
        put(context, "LastErrorCode", -100);
        SavePrefs.clearLastProgress(context);
    }
}
