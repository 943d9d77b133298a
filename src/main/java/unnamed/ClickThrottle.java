package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Lets through one click per key within half a second, so that a double tap acts once. */
public final class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500L;
    private static final Map<String, Long> lastClicks = new HashMap<>();

    private ClickThrottle() {
    }

    /** True for the first click of this key, and for one at least 500 ms after the last one let through. */
    public static synchronized boolean isClickAllowed(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }
}
