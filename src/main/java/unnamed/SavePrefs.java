/*
 * Keeps each part of a save's state under its own key in the app's shared preferences. Every write
 * commits at once, so the value is on disk before the save moves to its next step. Reads fall back
 * to a fixed default when a key was never written. setConverting(true) and setConvertDone(true)
 * also move the status to 1 and 2, while passing false leaves the status unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The progress and state of the save that is running, kept so that a killed save can resume. */
public final class SavePrefs {
    private SavePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return AppPreferences.getSharedPrefs(context);
    }

    private static void putInt(Context context, String key, int value) {
        // commit writes synchronously, unlike apply, so a value is already stored if the process
        // dies right after this call.
        prefs(context).edit().putInt(key, value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getLastProgress(Context context) {
        // -1 means no progress is recorded. clearLastProgress writes -1 back instead of removing
        // the key.
        return prefs(context).getInt("SaveLastProgress", -1);
    }

    public static void setLastProgress(Context context, int progress) {
        putInt(context, "SaveLastProgress", progress);
    }

    public static void setSavedProgress(Context context, int progress) {
        // This writes the same key as setLastProgress, so the two setters are interchangeable.
        setLastProgress(context, progress);
    }

    public static void clearLastProgress(Context context) {
        putInt(context, "SaveLastProgress", -1);
    }

    public static int getLastFrameCount(Context context) {
        // The default is 0 when the key has never been written.
        return prefs(context).getInt("SaveLastFrameCount", 0);
    }

    public static int getFreezeCount(Context context) {
        return prefs(context).getInt("SaveFreezeCount", 0);
    }

    public static void setFreezeCount(Context context, int count) {
        putInt(context, "SaveFreezeCount", count);
    }

    public static boolean isSaveFreezed(Context context) {
        return prefs(context).getBoolean("SaveFreezed", false);
    }

    public static void setSaveFreezed(Context context, boolean freezed) {
        putBoolean(context, "SaveFreezed", freezed);
    }

    public static boolean isMuxResumed(Context context) {
        return prefs(context).getBoolean("MuxResumed", false);
    }

    public static void setMuxResumed(Context context, boolean resumed) {
        putBoolean(context, "MuxResumed", resumed);
    }

    public static boolean isSoftwareEncoderUsed(Context context) {
        return prefs(context).getBoolean("SoftwareEncoderUsed", false);
    }

    public static void setSoftwareEncoderUsed(Context context, boolean used) {
        putBoolean(context, "SoftwareEncoderUsed", used);
    }

    /** The state of the save: 0 none, 1 converting, 2 done, 5 being stopped. */
    public static int getSaveResult(Context context) {
        // This reads the key that setSaveStatus writes, and the default is 0, meaning none.
        return prefs(context).getInt("SaveStatus", 0);
    }

    public static void setSaveStatus(Context context, int status) {
        putInt(context, "SaveStatus", status);
    }

    public static boolean isSavingInProgress(Context context) {
        return prefs(context).getBoolean("SaveConverting", false);
    }

    public static void setConverting(Context context, boolean converting) {
        putBoolean(context, "SaveConverting", converting);
        // Only a true value sets the status to 1. Turning converting off leaves the previous
        // status in place.
        if (converting) {
            setSaveStatus(context, 1);
        }
    }

    public static void setConvertDone(Context context, boolean done) {
        putBoolean(context, "SaveConvertDone", done);
        // Marking the save done sets the status to 2. A false value changes only the flag.
        if (done) {
            setSaveStatus(context, 2);
        }
    }

    public static int getErrorCode(Context context) {
        return prefs(context).getInt("SaveErrorCode", 0);
    }

    public static void setErrorCode(Context context, int code) {
        putInt(context, "SaveErrorCode", code);
    }

    public static void setLastResultCode(Context context, int code) {
        // This key is separate from SaveErrorCode, so the two codes are stored independently.
        putInt(context, "SaveLastResult", code);
    }

    public static int getRetryCount(Context context) {
        return prefs(context).getInt("SaveRetryCount", 0);
    }

    public static void setRetryCount(Context context, int count) {
        putInt(context, "SaveRetryCount", count);
    }

    public static void setReversing(Context context, boolean reversing) {
        putBoolean(context, "SaveReversing", reversing);
    }

    public static void setSavingPaused(Context context, boolean paused) {
        putBoolean(context, "SavePaused", paused);
    }

    public static void setClientCrashed(Context context, boolean crashed) {
        putBoolean(context, "SaveClientCrashed", crashed);
    }

    public static int getStartNotifyFlag(Context context) {
        return prefs(context).getInt("SaveStartNotify", 0);
    }

    public static void setStartNotifyFlag(Context context, int flag) {
        putInt(context, "SaveStartNotify", flag);
    }

    public static void clearPauseState(Context context) {
        // Only the paused flag is reset here. The other keys keep their values.
        setSavingPaused(context, false);
    }

    public static void clearOutputSize(Context context) {
        // Both size keys are removed in one edit, so they disappear together in a single commit.
        prefs(context).edit().remove("SaveOutputWidth").remove("SaveOutputHeight").commit();
    }

    public static void clearSavingTime(Context context) {
        // This removes the start-time key instead of storing a zero.
        prefs(context).edit().remove("SaveStartTime").commit();
    }
}
