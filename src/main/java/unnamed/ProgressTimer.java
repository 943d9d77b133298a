package unnamed;

import java.io.File;
import java.util.Timer;

/**
 * The timer that watches a save in the service: a save whose progress and output file both stop
 * moving for STALL_TICKS checks in a row counts as stalled.
 */
public class ProgressTimer extends Timer {
    public static final int STALL_TICKS = 30;

    private int lastProgress = -1;
    private long lastLength = -1L;
    private int stillTicks;

    public ProgressTimer() {
        super("ProgressTimer", true);
    }

    /**
     * One check: progress (percent) and the length of the growing file at path. True (once per
     * stall) when neither changed for STALL_TICKS checks.
     */
    public synchronized boolean isStalled(int progress, String path) {
        long length = path != null ? new File(path).length() : 0L;
        if (progress != lastProgress || length != lastLength) {
            lastProgress = progress;
            lastLength = length;
            stillTicks = 0;
            return false;
        }
        stillTicks++;
        return stillTicks == STALL_TICKS;
    }
}
