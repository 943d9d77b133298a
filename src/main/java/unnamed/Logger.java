/*
 * Offers two independent logging paths. Instances carry a tag and join their varargs into one
 * space-separated message. When the call's level reaches the static threshold, that message goes
 * to every registered listener and is recorded in lastMessage and lastTag. The static methods
 * write straight to the platform log and ignore levels and listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Logger {

    public static String lastMessage;

    public static String lastTag;

    /**
     * Threshold compared against call levels: verbose 0, debug 1, warning 2, info 3. At the
     * default of 3 only logInfo passes isLoggable; setLevel(0) lets all four through.
     */
    private static int level;

    private static List<Listener> listeners;

    static {
        level = 3;
        // The list starts with one listener that discards everything, so isLoggable's non-empty
        // check passes from class load.
        Logger.listeners = new ArrayList<Listener>();

        Logger.listeners.add(new Listener() {
            @Override
            public void onLog(int level, String tag, String message, Throwable throwable) {}
        });
    }

    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    /**
     * A Throwable among the messages is both appended as text and handed to listeners; if several
     * are given, the last one wins. Example: logInfo("load", 3) builds "load 3 " and trim drops
     * the trailing space.
     */
    private void log(int level, Object... messages) {
        Throwable throwable = null;
        if (!isLoggable(level))
            return;
        StringBuilder stringBuilder = new StringBuilder();
        for (Object message : messages) {
            if (message instanceof Throwable) throwable = (Throwable) message;
            stringBuilder.append(String.valueOf(message));
            stringBuilder.append(" ");
        }
        String text = stringBuilder.toString().trim();
        for (Listener listener : listeners)
            listener.onLog(level, tag, text, throwable);
        // lastMessage and lastTag are static, so they hold the most recent loggable message across
        // all Logger instances; filtered calls leave them unchanged.
        lastMessage = text;
        lastTag = this.tag;
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

    private boolean isLoggable(int level) {
        if (Logger.level <= level && Logger.listeners.size() > 0) {
            return true;
        }
        return false;
    }

    public void logInfo(Object... messages) {
        log(3, messages);
    }

    public void logDebug(Object... messages) {
        log(1, messages);
    }

    public void logVerbose(Object... messages) {
        log(0, messages);
    }

    public void logWarning(Object... messages) {
        log(2, messages);
    }

    // Static logging of the editor's classes, to the platform log; setEnabled(false) silences it
    // (the save service process).
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void d(String message) {
        debug("Logger", message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String message) {
        debug("Logger", message);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            android.util.Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        if (enabled) {
            android.util.Log.w("Logger", String.valueOf(message));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            android.util.Log.e(tag, String.valueOf(message), throwable);
        }
    }

    public interface Listener {

        void onLog(int level, String tag, String message, Throwable throwable);
    }
}
