/*
 * Formats a byte count with one decimal place in binary units, dividing by 1024 until the value
 * drops below 1024 or the unit reaches TB.
 */
package unnamed;

import java.util.Locale;

/**
 * A file size as text: "512 B", "1.5 KB", "23.4 MB", "1.2 GB".
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // For 1,572,864 bytes: 1536.0 KB is still at least 1024, so one more division gives "1.5
        // MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
