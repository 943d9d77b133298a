/*
 * Holds the endpoints of a value ramp and caches in currentValue the ramp evaluated at the fixed
 * baseTime. The static setStart and setEnd each replace one endpoint and recompute. currentValue
 * therefore changes only when an endpoint changes, never with elapsed time.
 */
package unnamed;

public final class DampedInterpolator {
    private long endTime;
    long endValue;
    final long baseTime;
    private final long friction;
    private long startTime;
    long startValue;
    final long minValue;
    long currentValue;

    protected DampedInterpolator(final long minValue, final long baseTime, final long startTime, final long endTime, final long startValue, final long endValue, final long friction) {
        this.minValue = minValue;
        this.baseTime = baseTime;
        // The start time begins at 0 here and in the initial computeValue call; only setStart
        // changes it.
        this.startTime = 0L;
        this.endTime = endTime;
        this.startValue = startValue;
        this.endValue = endValue;
        this.friction = friction;
        this.currentValue = computeValue(baseTime, 0L, endTime, startValue, endValue, friction);
    }

    // Interpolates linearly between the start and end values, then backs off by the friction
    // and a twentieth of the step, staying within [startValue, endValue - 1].
    protected static long computeValue(final long time, final long startTime, final long endTime, final long startValue, final long endValue, final long friction) {
        long min = startValue;
        // A value range or time range of one unit or less returns startValue unchanged.
        if (startValue + 1L < endValue) {
            min = startValue;
            if (1L + startTime < endTime) {
                // The rate is computed in float; example with time 50, start 0 at time 0, end 1000
                // at time 100, friction 10: step = 50 × 10 = 500, then 500 − 10 − 25 = 465, which
                // lies within [0, 999].
                final long step = (long)((time - startTime) * ((endValue - startValue) / (float)(endTime - startTime)));
                min = Math.max(startValue, Math.min(startValue + step - friction - step / 20L, endValue - 1L));
            }
        }
        return min;
    }

    static void setEnd(final DampedInterpolator dampedInterpolator, final long endTime, final long endValue) {
        dampedInterpolator.endTime = endTime;
        dampedInterpolator.endValue = endValue;
        dampedInterpolator.updateValue();
    }

    static void setStart(final DampedInterpolator dampedInterpolator, final long startTime, final long startValue) {
        dampedInterpolator.startTime = startTime;
        dampedInterpolator.startValue = startValue;
        dampedInterpolator.updateValue();
    }

    private final void updateValue() {
        this.currentValue = computeValue(this.baseTime, this.startTime, this.endTime, this.startValue, this.endValue, this.friction);
    }
}
