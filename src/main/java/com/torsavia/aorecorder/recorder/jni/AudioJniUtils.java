package com.torsavia.aorecorder.recorder.jni;

/**
 * The optional native PCM mixer. Where its library is not packaged, mAudioJniLoaded stays false
 * and AudioMixUtils mixes in Java.
 */
public class AudioJniUtils {

    public static boolean mAudioJniLoaded;
    private static boolean tried;
    private static volatile long lastUnSilenceMillis;

    public static synchronized void init() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary("audiomix");
            mAudioJniLoaded = true;
        } catch (Throwable e) {
            mAudioJniLoaded = false;
        }
    }

    /**
     * Marks that the last mixed buffer held sound.
     */
    public static void notifyAudioUnSilence() {
        lastUnSilenceMillis = System.currentTimeMillis();
    }

    public static native byte[] audioMix(byte[] src1, byte[] src2, byte[] emptyData, float volume1, float volume2, boolean checkEmptyData);

    public static native byte[] audioVolumeChange(byte[] src, byte[] emptyData, float volume, boolean checkEmptyData);
}
