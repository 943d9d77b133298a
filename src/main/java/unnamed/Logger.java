package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Logger {

    public static String lastMessage;

    public static String lastTag;

    private static int level;

    private static List<Listener> listeners;

    static {
        // Default level 3 lets only logInfo through. Debug, verbose and warning need setLevel with
        // a lower value.
        level = 3;
        Logger.listeners = new ArrayList<Listener>();

        // This no-op listener keeps the list non-empty, so isLoggable decides on level alone.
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

    private void log(int level, Object... messages) {
        Throwable throwable = null;
        if (!isLoggable(level))
            return;
        StringBuilder stringBuilder = new StringBuilder();
        for (Object message : messages) {
            // When several throwables are passed, the last one is forwarded; each is still
            // appended to the text.
            if (message instanceof Throwable) throwable = (Throwable) message;
            stringBuilder.append(String.valueOf(message));
            stringBuilder.append(" ");
        }
        String text = stringBuilder.toString().trim();
        for (Listener listener : listeners)
            listener.onLog(level, tag, text, throwable);
        // These fields are static, so they hold the latest message from any Logger instance.
        lastMessage = text;
        lastTag = this.tag;
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

    private boolean isLoggable(int level) {
        // Passes when the call's level is at least the global level. For example, level 2 admits
        // warnings (2) and info (3).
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

    public interface Listener {

        void onLog(int level, String tag, String message, Throwable throwable);
    }
}
