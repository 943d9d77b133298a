/*
 * Snapshot of stored preferences about a previous save or conversion, read once in the
 * constructor. Reading also clears the redo-event flag. Any Throwable while reading is printed and
 * swallowed, leaving the fields read before it set and the rest at null, 0 or false.
 */
package unnamed;

import android.content.Context;

public class SessionState {
    public SaveParams config;
    public long lastTime;
    public int saveResult;
    public int convertResult;
    private boolean enabled;

    public SessionState(Context context) {
        try {
            this.config = AppPreferences.getVideoTransCodeInfo(context);
            this.lastTime = AppPreferences.getLastSavedTimeMs(context);
            this.saveResult = AppPreferences.getSaveVideoResult(context);
            this.convertResult = EncodePrefs.getConvertResult(context);
            this.enabled = AppPreferences.isResultPageSaving(context);
            AppPreferences.setSendSaveRedoEvent(context, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * True when either the conversion or the save result is positive; zero and negative values
     * count as nothing pending.
     */
    public boolean hasPendingItems() {
        return this.convertResult > 0 || this.saveResult > 0;
    }

    /**
     * Clears the stored transcode info and the redo flag in preferences; the fields of this object
     * keep their values.
     */
    public void reset(Context context) {
        AppPreferences.setVideoTransCodeInfo(context, null);
        AppPreferences.setSendSaveRedoEvent(context, false);
    }
}
