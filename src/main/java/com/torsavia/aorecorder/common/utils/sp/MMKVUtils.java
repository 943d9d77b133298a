package com.torsavia.aorecorder.common.utils.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

/**
 * Recorder settings kept in MMKV, in the same "Recorder" store and root directory as
 * unnamed/RecorderPrefs.kt.
 */
public class MMKVUtils {
    private static final String STORE_ID = "Recorder";

    public static void init(Context context) {
        MMKV.initialize(context.getFilesDir().getAbsolutePath() + "instashot/mmkv0");
    }

    /**
     * Opens the store, first initialising MMKV with the application context if that was not done.
     */
    private static MMKV store() {
        try {
            return MMKV.mmkvWithID(STORE_ID);
        } catch (RuntimeException e) {
            init(Common.getContext());
            return MMKV.mmkvWithID(STORE_ID);
        }
    }

    public static int getInt(String key, int defaultValue) {
        return store().decodeInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        store().encode(key, value);
    }

    public static void putIntValue(String key, int value) {
        putInt(key, value);
    }

    /**
     * The stored audio source ("RecordAudioSource", or "RecordAudioSourceLive" for live streaming),
     * FROM_NONE when unset.
     */
    public static int getIntValue(boolean live) {
        return getInt(live ? "RecordAudioSourceLive" : "RecordAudioSource", RecordAudioSource.FROM_NONE.getValue());
    }
}
