package unnamed;

/**
 * Where a track panel's rows stand after a layout or a scroll: the first and last visible rows and
 * how far the first one is scrolled. The hosting screen reads it (TrackPanelCallback.onTimelineLayout)
 * to drop a shadow under its header once rows have scrolled under it.
 */
public class TimelineLayoutInfo {
    public int firstVisibleRow;
    public int lastVisibleRow;
    public int firstRowOffset;
    public int rowCount;

    public TimelineLayoutInfo() {
    }

    public TimelineLayoutInfo(int firstVisibleRow, int lastVisibleRow, int firstRowOffset, int rowCount) {
        this.firstVisibleRow = firstVisibleRow;
        this.lastVisibleRow = lastVisibleRow;
        this.firstRowOffset = firstRowOffset;
        this.rowCount = rowCount;
    }
}
