/*
 * Provides one shared RxJava Scheduler that runs each task by posting it to a Handler on the main
 * looper, so work lands on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The main-thread scheduler TaskFlow delivers on. */
public final class UiScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler SCHEDULER = Schedulers.from(MAIN::post);

    private UiScheduler() {
    }

    public static Scheduler main() {
        return SCHEDULER;
    }
}
