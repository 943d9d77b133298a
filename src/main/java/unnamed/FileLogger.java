/*
 * Logs each message to logcat at once. When saving is enabled and init has set a log file, it also
 * queues a line such as "MM-dd HH:mm:ss.SSS E/tag: message" in memory. The queue is appended to
 * the file once it holds 64 lines, or whenever flush is called; lines logged before init has
 * succeeded reach logcat only. All file state is static and guarded by the class lock, so every
 * thread shares one queue.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The editor's log: writes to logcat and, once init names a folder, keeps the lines in a log file
 * there (buffered, written out by flush). The one-letter names are the same levels as the long
 * ones: d debug, b info, c error, e error with a throwable.
 */
public final class FileLogger {
    private static final List<String> pending = new ArrayList<>();
    private static File logFile;
    private static boolean saveEnabled = true;

    private FileLogger() {
    }

    public static synchronized void init(String folder, String name) {
        if (folder == null) return;
        File dir = new File(folder);
        // If the folder cannot be created, logFile keeps its old value (null on a first call), and
        // lines then go to logcat only.
        if (!dir.exists() && !dir.mkdirs()) return;
        logFile = new File(dir, name + ".log");
    }

    public static synchronized void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    private static synchronized void keep(String level, String tag, String message) {
        if (!saveEnabled || logFile == null) return;
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        pending.add(time + " " + level + "/" + tag + ": " + message);
        // Batching 64 lines per write keeps file I/O rare.
        if (pending.size() >= 64) flush(false);
    }

    /** Writes the kept lines to the log file. */
    public static synchronized void flush(boolean force) {
        if (logFile == null || pending.isEmpty()) return;
        // Append mode, so each flush adds to the file instead of replacing it.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            for (String line : pending) writer.write(line + "\n");
            // The queue is cleared only once every line is written; after an IOException the lines
            // stay queued for the next flush.
            pending.clear();
        } catch (IOException e) {
            Log.w("Logger2", "flush failed", e);
        }
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null" for logcat.
        Log.d(tag, String.valueOf(message));
        keep("D", tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debugValue(String name, Object value) {
        debug("Value", name + "=" + value);
    }

    public static void trace(String tag) {
        // Index 0 of a fresh Throwable's stack is trace itself, so index 1 is the frame of the
        // method that called it.
        debug(tag, "trace at " + new Throwable().getStackTrace()[1]);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        keep("I", tag, message);
    }

    public static void b(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        keep("W", tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        keep("E", tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
        // The file line carries the full stack trace as text, while logcat receives the throwable
        // itself.
        keep("E", tag, message + (t == null ? "" : ": " + Log.getStackTraceString(t)));
    }

    public static void c(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logException(String tag, String message, Throwable t) {
        error(tag, message, t);
    }
}
