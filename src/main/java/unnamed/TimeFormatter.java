package unnamed;

import java.util.Locale;

/** Times of the editor (microseconds) as text for its labels. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** "m:ss.d" (tenths of a second), e.g. 65,300,000 µs gives "1:05.3". */
    public static String format(long us) {
        long tenths = Math.max(0, us) / 100_000;
        long seconds = tenths / 10;
        return String.format(Locale.US, "%d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long us) {
        long seconds = Math.max(0, us) / 1_000_000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds with one decimal and "s", e.g. 2,450,000 µs gives "2.4s". */
    public static String formatDuration(long us) {
        return String.format(Locale.US, "%.1fs", Math.max(0, us) / 1_000_000f);
    }
}
