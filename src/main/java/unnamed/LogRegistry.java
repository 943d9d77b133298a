/*
 * Keeps one process-wide log sink that any thread may set; log passes each line to the sink's
 * debug method, or drops it when none is set.
 */
package unnamed;

/** Holds the log sink of the save engine. */
public final class LogRegistry {
    private static volatile LogCallback callback;

    private LogRegistry() {
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void log(String tag, String message) {
        // Reads the field once, so a concurrent setCallback(null) cannot empty it between the
        // check and the call.
        LogCallback sink = callback;
        if (sink != null) {
            sink.debug(tag, message);
        }
    }
}
