package unnamed;

/** Places an item on the timeline: where it starts, and which part of it plays for how long. */
public final class ItemTimingUtils {

    private ItemTimingUtils() {
    }

    /**
     * The item starts at startUs on the timeline and plays from cutStartUs of its own time for
     * durationUs (at least 0).
     */
    public static void applyTiming(TimelineItem item, long startUs, long cutStartUs, long durationUs) {
        if (item == null) {
            return;
        }
        item.setStartTime(Math.max(0L, startUs));
        item.setCutStart(cutStartUs);
        item.setCutEnd(cutStartUs + Math.max(0L, durationUs));
    }
}
