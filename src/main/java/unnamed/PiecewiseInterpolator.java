/*
 * Maps t in 0..1 linearly between evenly spaced samples in values, clamping t outside that range.
 */
package unnamed;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {

    private final float[] values;
    private final float step;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1.0F / (values.length - 1);
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1.0F) {
            return 1.0F;
        } else if (t <= 0.0F) {
            return 0.0F;
        }

        int index = (int) ((values.length - 1) * t);
        index = Math.min(index, values.length - 2);
        // With values {0, 0.5, 1}, t = 0.75 gives index 1 and 0.5 + 0.25 / 0.5 * 0.5 = 0.75.
        return values[index] + (t - (index * step)) / step * (values[index + 1] - values[index]);
    }
}
