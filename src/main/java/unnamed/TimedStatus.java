/*
 * Pairs an integer status with a duration. Static accessors read either field, and isFinished
 * treats statuses 0 and 1 as finished.
 */
package unnamed;

public final class TimedStatus {

    private final int status;
    private final long duration;

    TimedStatus(int status, long duration, TimedStatusSource source) {
        this.status = status;
        this.duration = duration;
    }

    static int getStatus(TimedStatus timedStatus) {
        return timedStatus.status;
    }

    static long getDuration(TimedStatus timedStatus) {
        return timedStatus.duration;
    }

    public final boolean isFinished() {
        int i = this.status;
        // Any other status, including negative values, counts as not finished.
        return i == 0 || i == 1;
    }
}
