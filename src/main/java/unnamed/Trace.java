package unnamed;

/**
 * The editor's short-hand trace log: one-argument messages go under the tag "Trace", the others
 * under their tag. Everything goes through FileLogger (logcat and, when enabled, its log file).
 */
public final class Trace {
    public static final String TAG = "Trace";

    private Trace() {
    }

    public static void log(String message) {
        FileLogger.log(TAG, message);
    }

    public static void log(String tag, String message) {
        FileLogger.log(tag, message);
    }

    public static void debug(String tag, String message) {
        FileLogger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        FileLogger.info(tag, message);
    }

    public static void trace(String tag, String message) {
        FileLogger.info(tag, message);
    }

    public static void traceMessage(String message) {
        FileLogger.info(TAG, message);
    }

    public static void error(String tag, String message, Throwable t) {
        FileLogger.error(tag, message, t);
    }
}
