/*
 * Keeps two rolling in-memory report logs and copies each message to FileLogger: the short log
 * holds at most the newest 8192 chars and the long one the newest 32768, and getLongLog returns
 * the long one.
 */
package unnamed;

public class ReportUtils {

    private static StringBuilder longLog = new StringBuilder();

    private static StringBuilder shortLog = new StringBuilder();

    public static String getLongLog() {
        StringBuilder builder = longLog;
        return builder != null ? builder.toString() : "";
    }

    /**
     * Each message is appended with a "|" separator to both buffers.
     */
    public static void appendReport(String message) {
        if (shortLog == null) {
            return;
        }
        FileLogger.log("ReportUtils", message);
        synchronized (ReportUtils.class) {
            shortLog.append(message).append("|");
            if (shortLog.length() > 8192) {
                // Cuts from the front so the newest text stays, e.g. a length of 8200 drops the
                // first 8 chars.
                shortLog.delete(0, shortLog.length() - 8192);
            }
            longLog.append(message).append("|");
            if (longLog.length() > 32768) {
                longLog.delete(0, longLog.length() - 32768);
            }
        }
    }

}
