package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, now or after a delay, and cancels what is still waiting. */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ThreadUtils() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /** Runs at once when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
