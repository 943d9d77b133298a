package unnamed;

/** Debug lines of the save service. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        FileLogger.debug(tag, message);
    }
}
