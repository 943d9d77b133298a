/*
 * Abstract ordered model of windows and periods, where the code treats each window as the periods
 * firstPeriodIndex through lastPeriodIndex. Subclasses supply the counts, lookups and uids. The
 * base class derives window navigation from a repeat mode and maps a window position to a period
 * uid and offset. It also defines equality and hashing by walking every window, every period and
 * the traversal order. Window and Period arguments are caller-owned scratch objects that lookups
 * fill in, so a second lookup into the same object overwrites the first.
 */
package unnamed;

import android.util.Pair;

import java.util.Objects;

public abstract class Timeline {

    public static final Timeline EMPTY = new EmptyTimeline();
    /**
     * Base-36 renderings of 2, 1 and 0, which give the keys "2", "1" and "0".
     */
    private static final String FIELD_DURATION = Integer.toString(2, 36);
    private static final String FIELD_PERIOD = Integer.toString(1, 36);
    private static final String FIELD_WINDOW = Integer.toString(0, 36);
    public static final TimelineCreator CREATOR = TimelineCreatorImpl.INSTANCE;

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int getPeriodCount();

    public abstract Object getUidOfPeriod(int periodIndex);

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    public abstract int getWindowCount();

    public abstract int indexOfPeriod(Object uid);

    protected Timeline() {
    }

    /**
     * Shuffle mode is ignored here. A non-empty timeline starts at window 0, and an empty one
     * yields -1, the value the navigation methods here use for no window.
     */
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        if (isEmpty()) {
            return -1;
        }
        return 0;
    }

    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        if (isEmpty()) {
            return -1;
        }
        return getWindowCount() - 1;
    }

    /**
     * Repeat mode 0 advances by one and returns -1 after the last window. Mode 1 repeats the same
     * window, mode 2 wraps from the last window to the first, and any other mode throws
     * IllegalStateException. With three windows at index 2, mode 0 gives -1, mode 1 gives 2 and
     * mode 2 gives 0.
     */
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode != 0) {
            if (repeatMode != 1) {
                if (repeatMode == 2) {
                    return windowIndex == getLastWindowIndex(shuffleModeEnabled) ? getFirstWindowIndex(shuffleModeEnabled) : windowIndex + 1;
                }
                throw new IllegalStateException();
            }
            return windowIndex;
        } else if (windowIndex == getLastWindowIndex(shuffleModeEnabled)) {
            return -1;
        } else {
            return windowIndex + 1;
        }
    }

    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        // Ignores repeatMode and shuffle and always compares against the unshuffled first window,
        // returning -1 there and windowIndex - 1 otherwise.
        if (windowIndex == getFirstWindowIndex(false)) {
            return -1;
        }
        return windowIndex - 1;
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final int getAdjustedNextPeriodIndex(int periodIndex, Period period, Window window, int repeatMode, boolean shuffleModeEnabled) {
        // If the period is the last of its window, this moves to the first period of the next
        // window under the repeat mode, or returns -1 when none follows. Otherwise the result is
        // periodIndex + 1. The passed window and period are overwritten.
        int windowIndex = getPeriod(periodIndex, period, false).windowIndex;
        if (getWindow(windowIndex, window, 0L).lastPeriodIndex == periodIndex) {
            int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
            if (nextWindowIndex == -1) {
                return -1;
            }
            return getWindow(nextWindowIndex, window, 0L).firstPeriodIndex;
        }
        return periodIndex + 1;
    }

    public final Pair<Object, Long> getPeriodPositionUs(Window window, Period period, int windowIndex, long windowPositionUs) {
        Pair<Object, Long> periodPositionUs = getPeriodPosition(window, period, windowIndex, windowPositionUs, 0L);
        Objects.requireNonNull(periodPositionUs);
        return periodPositionUs;
    }

    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex, long windowPositionUs, long defaultPositionProjectionUs) {
        // Fails fast on an out-of-range window index, then treats -9223372036854775807
        // (Long.MIN_VALUE + 1) as position 0.
        Assertions.checkIndex(windowIndex, 0, getWindowCount());
        getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = 0L;
        }
        int i = window.firstPeriodIndex;
        getPeriod(i, period, false);
        // Advances while the next period starts at or before the target position, and a target of
        // 0 stays in the first period. Example: periods starting at 0, 5000000 and 9000000 with a
        // target of 6000000 stop at the second period, giving offset 1000000.
        while (i < window.lastPeriodIndex && windowPositionUs != 0) {
            long positionInWindowUs = getPeriod(i + 1, period, false).positionInWindowUs;
            if (positionInWindowUs > windowPositionUs) {
                break;
            }
            i++;
        }
        // Fetched again with setIds true before uid is read, and that uid must be non-null; the
        // loop's calls passed false.
        getPeriod(i, period, true);
        long durationUs = period.durationUs;
        // Clamp to the last position inside the period when its duration is known
        long periodPositionUs = windowPositionUs - period.positionInWindowUs;
        long positionUs = durationUs != -9223372036854775807L ? Math.min(periodPositionUs, durationUs - 1L) : periodPositionUs;
        return Pair.create(Objects.requireNonNull(period.uid), Long.valueOf(Math.max(0L, positionUs)));
    }

    public Period getPeriodByUid(Object periodUid, Period period) {
        return getPeriod(indexOfPeriod(periodUid), period, true);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Seeds with 217 plus the window count, then folds in each window's hash, the period
        // count, each period's hash with ids, and every window index in shuffled order with repeat
        // mode 0. Each step multiplies by 31 with int overflow, and one pair of scratch objects
        // serves all lookups.
        Window window = new Window();
        Period period = new Period();
        int windowCount = getWindowCount() + 217;
        for (int i = 0; i < getWindowCount(); i++) {
            windowCount = (windowCount * 31) + getWindow(i, window, 0L).hashCode();
        }
        int periodCount = (windowCount * 31) + getPeriodCount();
        for (int i2 = 0; i2 < getPeriodCount(); i2++) {
            periodCount = (periodCount * 31) + getPeriod(i2, period, true).hashCode();
        }
        for (int firstWindowIndex = getFirstWindowIndex(true); firstWindowIndex != -1; firstWindowIndex = getNextWindowIndex(firstWindowIndex, 0, true)) {
            periodCount = (periodCount * 31) + firstWindowIndex;
        }
        return periodCount;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Counts are checked first. Then windows and periods are compared pairwise, then the
        // shuffled first and last windows, then each step of the shuffled order from first to last
        // with repeat mode 0. Each side has its own scratch objects, so the two lookups never
        // overwrite each other.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Timeline)) {
            return false;
        }
        Timeline timeline = (Timeline) obj;
        if (timeline.getWindowCount() != getWindowCount() || timeline.getPeriodCount() != getPeriodCount()) {
            return false;
        }
        Window window = new Window();
        Period period = new Period();
        Window window2 = new Window();
        Period period2 = new Period();
        for (int i = 0; i < getWindowCount(); i++) {
            if (!getWindow(i, window, 0L).equals(timeline.getWindow(i, window2, 0L))) {
                return false;
            }
        }
        for (int i2 = 0; i2 < getPeriodCount(); i2++) {
            if (!getPeriod(i2, period, true).equals(timeline.getPeriod(i2, period2, true))) {
                return false;
            }
        }
        int firstWindowIndex = getFirstWindowIndex(true);
        if (firstWindowIndex != timeline.getFirstWindowIndex(true)) {
            return false;
        }
        int lastWindowIndex = getLastWindowIndex(true);
        if (lastWindowIndex != timeline.getLastWindowIndex(true)) {
            return false;
        }
        while (firstWindowIndex != lastWindowIndex) {
            int nextWindowIndex = getNextWindowIndex(firstWindowIndex, 0, true);
            if (nextWindowIndex != timeline.getNextWindowIndex(firstWindowIndex, 0, true)) {
                return false;
            }
            firstWindowIndex = nextWindowIndex;
        }
        return true;
    }
}
