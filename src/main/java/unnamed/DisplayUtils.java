package unnamed;

import android.content.Context;

public final class DisplayUtils {
    /** The screen's shorter side in px, cached by the first editor screen (BaseActivity). */
    public static int displaySize;

    public static int getDisplaySize(final Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(final Context context, final double dps) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.625
        // gives 26.25, then 26.
        return (int) (dps * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
