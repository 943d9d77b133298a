/*
 * Filters log calls by level. Warnings and errors always pass isLoggable, while debug and info
 * pass only when the platform enables the "Ads" tag at that level. The text methods return early
 * for null messages and for messages of at most 4000 characters, and walk longer ones piece by
 * piece from the shared splitter. logWarningAt tags the message with a caller line number and then
 * takes the throwable path or the plain warning path.
 */
package unnamed;

import android.util.Log;

import java.util.Iterator;

public class AdsLogger {

    /**
     * Shared by every text method; its 4000 matches their length threshold, so only longer
     * messages reach the splitter.
     */
    protected static final ChunkSplitter messageSplitter = ChunkSplitter.ofLength(4000);

    static String appendCallerLine(final String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length >= 4) {
            StringBuilder tagStringBuilder = new StringBuilder();
            tagStringBuilder.append(message);
            tagStringBuilder.append(" @");
            tagStringBuilder.append(stackTrace[3].getLineNumber());
            return tagStringBuilder.toString();
        }
        return message;
    }

    public static void logDebug(String string) {
        if (isLoggable(Log.DEBUG)) {
            if (string == null || string.length() <= 4000) {
                return;
            }
            Iterator<String> iterator = ((Iterable<String>) messageSplitter.split(string)).iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();

            }
        }
    }

    public static void logDebugWithThrowable(String string, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {

        }
    }

    public static void logError(String string) {
        if (isLoggable(Log.ERROR)) {
            if (string == null || string.length() <= 4000) {
                return;
            }
            Iterator<String> iterator = ((Iterable<String>) messageSplitter.split(string)).iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();

            }
        }
    }

    public static void logErrorWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {

        }
    }

    public static void logInfo(String string) {
        if (isLoggable(Log.INFO)) {
            if (string == null || string.length() <= 4000) {
                return;
            }
            Iterator<String> iterator = ((Iterable<String>) messageSplitter.split(string)).iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();

            }
        }
    }

    public static void logWarning(String string) {
        if (isLoggable(Log.WARN)) {
            if (string == null || string.length() <= 4000) {
                return;
            }
            Iterator<String> iterator = ((Iterable<String>) messageSplitter.split(string)).iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();

            }
        }
    }

    public static void logWarningWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {

        }
    }

    /**
     * The level is checked before the caller suffix is built, so no stack walk happens when
     * warnings would be dropped. A null throwable selects the plain warning path.
     */
    public static void logWarningAt(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            message = appendCallerLine(message);
            if (throwable != null) {
                logWarningWithThrowable(message, throwable);
            } else {
                logWarning(message);
            }
        }
    }

    /**
     * Log.WARN and Log.ERROR are numerically above the lower levels, so WARN or higher returns
     * true without asking the platform.
     */
    public static boolean isLoggable(int logLevel) {
        return logLevel >= Log.WARN || Log.isLoggable("Ads", logLevel);
    }
}
