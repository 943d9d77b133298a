/*
 * Base for Runnable view animations from a start x/y pair to an end x/y pair; subclasses supply
 * the duration and read eased progress from getProgress.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class ViewAnimation implements Runnable {
    protected final long startTime;

    protected final View view;
    protected final float startValueX;
    protected final float startValueY;
    protected final float endValueX;
    protected final float endValueY;

    private final Interpolator interpolator;

    public ViewAnimation(View v, float startValueX, float startValueY, float endValueX, float endValueY) {
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.view = v;
        this.endValueX = endValueX;
        this.endValueY = endValueY;
        // The clock starts at construction, so time before the first run counts toward progress.
        this.startTime = System.currentTimeMillis();
        this.startValueX = startValueX;
        this.startValueY = startValueY;
    }

    protected float getProgress() {
        // Divides elapsed milliseconds by getDuration, caps the result at 1, then eases it;
        // getDuration must be positive. For a 300 ms duration at 150 ms, the fraction 0.5 eases to
        // 0.5.
        return this.interpolator.getInterpolation(Math.min(1.0f, ((System.currentTimeMillis() - this.startTime) * 1.0f) / getDuration()));
    }

    protected abstract int getDuration();
}
