package unnamed;

import com.jalralin.track.seekbar.CellItemHelper;

/**
 * Sizes of the item views of the track panel: an item is as wide as its time at the current zoom,
 * cut off where the video ends, and one track row high.
 */
public final class ItemSizeUtils {

    private ItemSizeUtils() {
    }

    /**
     * Width, in pixels, of the item's view: its duration, shortened to end with the video
     * (totalDurationUs), at least one pixel.
     */
    public static int getItemWidth(TimelineItem item, long totalDurationUs) {
        long duration = item.getDuration();
        if (totalDurationUs > 0) {
            duration = Math.min(duration, totalDurationUs - item.getStartTime());
        }
        return Math.max(1, Math.round(CellItemHelper.timestampUsConvertOffset(Math.max(0, duration))));
    }

    /** Width, in pixels, of the empty slot that keeps the item's place while it is dragged. */
    public static int getPlaceholderWidth(TimelineItem item) {
        return Math.max(1, Math.round(CellItemHelper.timestampUsConvertOffset(Math.max(0, item.getDuration()))));
    }

    /** Height of an item view: one track row. */
    public static int getItemHeight() {
        return TrackUtils.getTrackHeight();
    }
}
