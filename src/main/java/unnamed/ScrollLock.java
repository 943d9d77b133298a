package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Stops and restarts a view's part in nested scrolling, so a collapsed bar and its list do not
 * hand a scroll to each other.
 */
public class ScrollLock {
    public static void lock(View view) {
        ViewCompat.setNestedScrollingEnabled(view, false);
    }

    public static void unlock(View view) {
        ViewCompat.setNestedScrollingEnabled(view, true);
    }
}
