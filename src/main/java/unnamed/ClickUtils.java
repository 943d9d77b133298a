package unnamed;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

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

    /** Lets through at most one click of the view per window; subscribe sets the view's click listener. */
    public static ThrottledClicks throttleClicks(View view, long window, TimeUnit unit) {
        return new ThrottledClicks(view, unit.toMillis(window));
    }

    public static final class ThrottledClicks {
        private final View view;
        private final long windowMs;
        private long lastClick = Long.MIN_VALUE / 2;

        ThrottledClicks(View view, long windowMs) {
            this.view = view;
            this.windowMs = windowMs;
        }

        public void subscribe(ClickCallback<Void> callback) {
            view.setOnClickListener(v -> {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick >= windowMs) {
                    lastClick = now;
                    callback.accept(null);
                }
            });
        }
    }
}
