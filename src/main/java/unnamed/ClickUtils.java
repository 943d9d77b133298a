package unnamed;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one.
 */
public class ClickUtils {
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** True when the previous call was less than 500 ms ago. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
