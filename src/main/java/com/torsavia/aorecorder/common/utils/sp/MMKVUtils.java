package com.torsavia.aorecorder.common.utils.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

import unnamed.RecorderPrefsKt;

/**
 * Recorder settings kept in MMKV, through unnamed/RecorderPrefs.kt's "Recorder" store.
 */
public class MMKVUtils {

    /**
     * Returns MMKV's root directory, or "" when it cannot be set up.
     */
    public static String init(Context context) {
        return RecorderPrefsKt.initMmkv(context);
    }

    /**
     * The "Recorder" store, opened as RecorderPrefs opens it.
     */
    private static MMKV store() {
        return RecorderPrefsKt.getMmkv();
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

    public static Float getFloat(String key, float defaultValue) {
        return store().decodeFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return store().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        store().encode(key, value);
    }

    /**
     * Whether the MMKV store can be opened on this device.
     */
    public static boolean isMmkvEnabled() {
        try {
            store();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int getResolution() {
        return getInt("Resolution", -1);
    }

    public static long getStartTime() {
        return store().decodeLong("RecordStartTime", 0);
    }

    public static void putStartTime(long startTime) {
        store().encode("RecordStartTime", startTime);
    }

    public static long getLastTime() {
        return store().decodeLong("RecordLastTime", 0);
    }

    public static void putLastTime(long lastTime) {
        store().encode("RecordLastTime", lastTime);
    }

    /**
     * Same key and default as getVideoSegmentLength in unnamed/RecorderPrefs.kt.
     */
    public static float getVolumeLevel() {
        return store().decodeFloat("VideoSegmentLength", 3.8f);
    }

    public static String getStreamUrl(Context context) {
        return getString("StreamUrl", "");
    }

    public static String getStreamKey(Context context) {
        return getString("StreamKey", "");
    }

    public static String getStreamName(Context context) {
        return getString("StreamName", "");
    }

    public static String getStreamToken(Context context) {
        return getString("StreamToken", "");
    }

    public static String getStreamServer(Context context) {
        return getString("StreamServer", "");
    }
}
