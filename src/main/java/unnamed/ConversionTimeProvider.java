package unnamed;

import com.jalralin.track.seekbar.CellItemHelper;

/**
 * Turns drags and trims on the track panel into new times of a track item. Pixel offsets are
 * converted at the timeline's zoom. A trim keeps the item at least MIN_DURATION_US long and
 * within the part of its source that can be played; a drag never moves it before the start.
 */
public abstract class ConversionTimeProvider {

    public static final long MIN_DURATION_US = 100000;

    /**
     * How much the source moves for delta microseconds of timeline.
     */
    protected abstract long toSourceUs(TimelineItem item, long delta);

    /**
     * The item was dragged by timeElapse pixels.
     */
    public void resetTimestampAfterDragging(TimelineItem item, float timeElapse) {
        long delta = CellItemHelper.offsetConvertTimestampUs(timeElapse);
        item.setStartTime(Math.max(0, item.getStartTime() + delta));
    }

    /**
     * The item's start was trimmed by offset pixels: it starts later (or earlier) on the
     * timeline and plays from later (or earlier) in its source, keeping its end.
     */
    public void updateTimeAfterSeekStart(TimelineItem item, float offset) {
        long delta = clampStartDelta(item, CellItemHelper.offsetConvertTimestampUs(offset));
        item.setStartTime(item.getStartTime() + delta);
        item.trimToRange(item.getCutStart() + toSourceUs(item, delta), item.getCutEnd());
    }

    /**
     * The item's end was trimmed by offset pixels.
     */
    public void updateTimeAfterSeekEnd(TimelineItem item, float offset) {
        long delta = clampEndDelta(item, CellItemHelper.offsetConvertTimestampUs(offset));
        item.trimToRange(item.getCutStart(), item.getCutEnd() + toSourceUs(item, delta));
    }

    private long clampStartDelta(TimelineItem item, long delta) {
        long maxDelta = item.getDuration() - MIN_DURATION_US;
        long minDelta = Math.max(-item.getStartTime(), sourceRoomBefore(item));
        return Math.max(minDelta, Math.min(delta, maxDelta));
    }

    private long clampEndDelta(TimelineItem item, long delta) {
        long minDelta = MIN_DURATION_US - item.getDuration();
        return Math.max(minDelta, Math.min(delta, sourceRoomAfter(item)));
    }

    /**
     * How far, in timeline time, the start can move earlier before the source runs out (negative).
     */
    private long sourceRoomBefore(TimelineItem item) {
        long room = item.getTrimEndUs() - item.getCutStart();
        return room >= 0 ? 0 : -timelineUs(item, -room);
    }

    private long sourceRoomAfter(TimelineItem item) {
        long max = item.getTrimStartUs();
        if (max == Long.MAX_VALUE) {
            return Long.MAX_VALUE / 4;
        }
        return timelineUs(item, Math.max(0, max - item.getCutEnd()));
    }

    private long timelineUs(TimelineItem item, long sourceUs) {
        long unit = toSourceUs(item, 1000000);
        return unit <= 0 ? sourceUs : sourceUs * 1000000 / unit;
    }

    public boolean isArrivedStartBoundTime(TimelineItem item, float offset) {
        long delta = CellItemHelper.offsetConvertTimestampUs(offset);
        return delta <= clampStartDelta(item, Long.MIN_VALUE / 4) || item.getStartTime() + delta <= 0;
    }

    public boolean isArrivedEndBoundTime(TimelineItem item, float offset) {
        long delta = CellItemHelper.offsetConvertTimestampUs(offset);
        return delta >= sourceRoomAfter(item);
    }

    /**
     * The earliest time the item can start: the end of the item before it on its track.
     */
    public long calculateStartBoundTime(TimelineItem previous, TimelineItem item, boolean continuous) {
        return previous != null ? previous.getEndTime() : 0;
    }

    /**
     * The latest time the item can end: the start of the item after it, or, at the end of its
     * track, as far as its source allows.
     */
    public long calculateEndBoundTime(TimelineItem next, TimelineItem item, long currentTimestampUs, boolean continuous) {
        if (next != null) {
            return next.getStartTime();
        }
        if (item == null) {
            return currentTimestampUs;
        }
        long room = sourceRoomAfter(item);
        return room >= Long.MAX_VALUE / 4 ? Long.MAX_VALUE / 4 : item.getEndTime() + room;
    }

    /**
     * Moves the item's start onto alignedStartTime. False when it does not fit.
     */
    public boolean updateTimeAfterAlignStart(TimelineItem item, TimelineItem previous, long alignedStartTime) {
        long delta = alignedStartTime - item.getStartTime();
        if (delta == 0 || delta != clampStartDelta(item, delta)) {
            return false;
        }
        item.setStartTime(alignedStartTime);
        item.trimToRange(item.getCutStart() + toSourceUs(item, delta), item.getCutEnd());
        return true;
    }

    /**
     * Moves the item's end onto alignedEndTime. False when it does not fit.
     */
    public boolean updateTimeAfterAlignEnd(TimelineItem item, TimelineItem next, long alignedEndTime) {
        long delta = alignedEndTime - item.getEndTime();
        if (delta == 0 || delta != clampEndDelta(item, delta)) {
            return false;
        }
        item.trimToRange(item.getCutStart(), item.getCutEnd() + toSourceUs(item, delta));
        return true;
    }
}
