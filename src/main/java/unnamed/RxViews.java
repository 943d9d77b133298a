package unnamed;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * A view's clicks as a stream a panel subscribes to: RxViews.clicks(button).throttleFirst(1,
 * SECONDS).subscribe(action). With a throttle, a click is taken only when the window since the
 * last taken click has passed; the others are dropped.
 */
public final class RxViews {
    private final View view;
    private long windowMs;

    private RxViews(View view) {
        this.view = view;
    }

    public static RxViews clicks(View view) {
        return new RxViews(view);
    }

    public RxViews throttleFirst(long window, TimeUnit unit) {
        windowMs = unit.toMillis(window);
        return this;
    }

    /** Sets the view's click listener; the action gets null for each click taken. */
    public void subscribe(final Action<Void> action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastTaken = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastTaken >= 0 && now - lastTaken < windowMs) {
                    return;
                }
                lastTaken = now;
                action.call(null);
            }
        });
    }
}
