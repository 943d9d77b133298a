package unnamed;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports the problems of saving and editing that are not crashes: a line in the log, and a
 * non-fatal report to the crash service. Also reads the memory figures that go with such a
 * report.
 */
public final class ErrorReporter {
    public static final String MUX_INCOMPLETE = "MuxIncomplete";
    public static final String DURATION_MISMATCH = "DurationMismatch";
    public static final String AUDIO_SAVE_ERROR = "AudioSaveError";
    public static final String STALLED = "SaveStalled";

    private ErrorReporter() {
    }

    public static void log(String tag, String message) {
        FileLogger.info(tag, message);
    }

    public static void report(String event) {
        FileLogger.warn("ErrorReporter", event);
        FirebaseCrashlytics.getInstance().recordException(new Exception(event));
    }

    /** A save that stopped making progress. */
    public static void report() {
        report(STALLED);
    }

    public static void report(Context context, String event) {
        report(event);
    }

    public static void report(Context context, Throwable error, String where) {
        FileLogger.error("ErrorReporter", where, error);
        FirebaseCrashlytics.getInstance().recordException(new Exception(where, error));
    }

    /** The audio of a save is still being written when the video is done. */
    public static void onWaitAudio() {
        log("ErrorReporter", "waiting for the audio of the save");
    }

    /** Megabytes the app's heap may grow to. */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / 1048576L;
    }

    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory() / 1048576L;
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory() / 1048576L;
    }
}
