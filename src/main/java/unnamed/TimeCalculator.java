package unnamed;

/** A time within a clip on the timeline turned into source time: played at a speed, a timeline microsecond covers speed source microseconds. */
public final class TimeCalculator {
    private final long timeUs;
    private float speed = 1f;

    public TimeCalculator(long timeUs) {
        this.timeUs = timeUs;
    }

    public TimeCalculator withSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
        return this;
    }

    public long build() {
        return (long) (timeUs * (double) speed);
    }
}
