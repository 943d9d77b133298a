package com.jalralin.instashot.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;

import unnamed.AudioInfo;
import unnamed.NativeLibLoader;

/**
 * Java face of the native video engine (libisvideoengine and libisffmpeg): probing a media file,
 * running an ffmpeg-style command, reading the loudness of an audio stream for a waveform, and the
 * state of the encoder of a running save. The natives report progress through
 * postEventFromNative, which hands it to the handler of the save that is running.
 */
public class VideoEditor {
    private static Handler messageHandler;
    private Context context;

    static {
        NativeLibLoader.preload();
    }

    public static boolean isLoaded() {
        return NativeLibLoader.isLoaded();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fills info with what the file holds (size, rotation, duration and start of each stream,
     * codecs). Returns 1 on success, a value of 0 or less when the file cannot be read.
     */
    public static int getVideoInfo(Context context, String path, VideoFileInfo info) {
        if (path == null || info == null) {
            return -1;
        }
        info.setPath(path);
        return nativeGetVideoInfo(path, info);
    }

    /** What an audio file holds, or null when it has no audio stream or cannot be read. */
    public static AudioInfo probeAudio(Context context, String path) {
        if (path == null) {
            return null;
        }
        AudioInfo info = new AudioInfo();
        info.setPath(path);
        return nativeProbeAudio(path, info) > 0 ? info : null;
    }

    /**
     * Runs one ffmpeg command whose arguments are separated by separator. Returns the engine's
     * result: 1 or more for done, 0 or less for a failure.
     */
    public int execute(String command, char separator) {
        String[] args = command.split(String.valueOf(separator == '|' || separator == '\\' ? "\\" + separator : separator));
        return nativeExecute(args);
    }

    /** The peak level of each of count equal parts of [startUs, endUs) of a file's audio. */
    public static native byte[] nativeGenerateWaveformData(String path, long startUs, long endUs, int count);

    /** Makes the native side crash on purpose, to test the crash report of the save service. */
    public static native void nativeCauseCrash();

    public static boolean isSaving() {
        return nativeIsSaving();
    }

    public static void cancel() {
        nativeCancel();
    }

    public static void releaseEncoder() {
        nativeReleaseEncoder();
    }

    /** Forgets the state of the last save, before another one starts. */
    public static void reset() {
        nativeReset();
    }

    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

    public static void setHandler(Handler handler) {
        messageHandler = handler;
    }

    @Keep
    private static void postEventFromNative(int what, int arg1, int arg2) {
        Handler handler = messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, arg2);
            handler.sendMessage(message);
        }
    }

    private static native int nativeGetVideoInfo(String path, VideoFileInfo info);

    private static native int nativeProbeAudio(String path, AudioInfo info);

    private static native int nativeExecute(String[] args);

    private static native boolean nativeIsSaving();

    private static native void nativeCancel();

    private static native void nativeReleaseEncoder();

    private static native void nativeReset();
}
