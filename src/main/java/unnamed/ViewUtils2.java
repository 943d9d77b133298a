package unnamed;

import android.widget.ImageView;

/**
 * View helpers.
 */
public class ViewUtils2 {

    /**
     * Sets the image resource on a view that may be absent.
     */
    public static void setImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * A file size for display, such as "12.3MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.ENGLISH, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.ENGLISH, "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(java.util.Locale.ENGLISH, "%.2fGB", bytes / 1024f / 1024f / 1024f);
    }
}
