package unnamed;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends an exception to the crash service as a non-fatal report. The flags and the extra text
 * say whether it is also a crash of its own and what to attach; the extra text goes to the log.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Context context, Throwable error, boolean fatal, String extra, boolean upload) {
        FileLogger.error("CrashReporter", extra == null ? String.valueOf(error) : extra, error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public static void logException(Context context, Throwable error, boolean fatal, String extra, boolean upload) {
        report(context, error, fatal, extra, upload);
    }

    /** Kept for the user's error report of a failed save. */
    public static void saveCrash(Context context, Throwable error, boolean fatal, String extra, boolean upload) {
        report(context, error, fatal, extra, upload);
    }
}
