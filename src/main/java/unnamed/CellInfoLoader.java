/*
 * Produces thumbnail cells for a clip after its on-screen rectangle moves or is resized. The
 * constructor copies the given PipMaskItem into a private timeline and leaves the source
 * untouched. loadCells clamps the target rectangle against a visible pixel window that all
 * instances share, trims the copy to match, and asks the CellBuilder for a new list. clampRange
 * must run before applyOffsetToTimeline, because it fills the offset that step reads.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

import com.jalralin.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuild the thumbnail data set after clip shift.
 */
class CellInfoLoader {
    /**
     * Static, so every loader shares one window, built on first construction as [-padding,
     * pixelWidth + padding].
     */
    private static PixelRange timeRange;
    private final PipMaskItem sourceTimeline;
    private final PipMaskItem timeline;
    private final EdgeOffset offset = new EdgeOffset();
    private long timeUs;

    private final CellBuilder cellProvider;
    /**
     * Static and set from the minimum screen size only while still non-positive, so later
     * instances reuse the first value.
     */
    private static int pixelWidth = -1;
    private static long cellOffsetUs = -1;
    private final PixelRange clampedRange;
    private final String tag = "CellInfoLoader";
    private final ClipItem seekDirection;
    private final View view;
    private final SeekTimeUpdater timeUpdater;
    private final boolean reversed;

    private static final List<ThumbnailItem> emptyItems = new ArrayList<>();

    CellInfoLoader(View view, PipMaskItem pipItem, ClipItem clipAnchor, boolean reversedMode) {
        this.view = view;
        this.seekDirection = clipAnchor;
        this.sourceTimeline = pipItem;
        this.timeline = new PipMaskItem(view.getContext());
        this.timeline.copyFrom(pipItem);
        this.reversed = reversedMode;
        if (pixelWidth <= 0) {
            pixelWidth = AppUtils.getMinScreenSize(view.getContext());
        }
        if (cellOffsetUs <= 0) {
            cellOffsetUs = CellItemHelper.offsetConvertTimestampUs(pixelWidth * 1.25f);
        }
        if (timeRange == null) {
            timeRange = createInitialRange();
        }
        clampedRange = new PixelRange(timeRange.start, timeRange.end);
        this.timeUs = timeline.getClipStartUs();
        this.timeUpdater = new SeekTimeUpdater();

        cellProvider = CellBuilderFactory.INSTANCE.getBuilder(pipItem);
    }

    /**
     * Right-edge movement minus left-edge movement, which is the change in width: from [100,300]
     * to [120,350] gives (350-300)+(100-120)=30.
     */
    private float computeRightDelta(RectF rect, RectF toRange) {
        return (toRange.right - rect.right) + (rect.left - toRange.left);
    }

    /**
     * Left-edge movement minus right-edge movement, the negated width change: from [100,300] to
     * [120,350] gives 20-50=-30.
     */
    private float computeLeftDelta(RectF rect, RectF toRange) {
        return (toRange.left - rect.left) + (rect.right - toRange.right);
    }

    private PixelRange createInitialRange() {
        var cellPadding = Dimens.getCellPadding();
        return new PixelRange(-cellPadding, pixelWidth + cellPadding);
    }

    /**
     * In reversed mode the rectangle is ignored: the range starts at the view's left edge and
     * spans the source clip start converted to pixels.
     */
    private PixelRange getCellRange(RectF cellRect) {
        float left = cellRect.left;
        float right = cellRect.right;
        if (reversed) {
            var offset = (int) CellItemHelper.timestampUsConvertOffset(sourceTimeline.getClipStartUs());
            left = view.getLeft();
            right = left + offset;
        }
        return new PixelRange(left, right);
    }

    /**
     * Returns false and leaves the timeline unchanged when the unclamped target lies wholly
     * outside the window. Otherwise it trims the copy to the source's getSourceDurationUs and
     * getClipEndUs values, applies the seek delta, records the clip start as timeUs, then applies
     * the off-screen trim.
     */
    private boolean tryApplyMove(RectF fromRange, RectF toRange) {
        PixelRange toCellRange = clampRange(toRange);
        if (toCellRange.start > timeRange.end || toCellRange.end < timeRange.start) {
            return false;
        }

        timeline.trimToRange(sourceTimeline.getSourceDurationUs(), sourceTimeline.getClipEndUs());
        updateSeekTime(fromRange, toRange);
        timeUs = timeline.getClipStartUs();
        applyOffsetToTimeline();
        return true;
    }

    private void applyOffsetToTimeline() {
        // offset.start is always >= 0 and offset.end <= 0, so the start moves later and the end
        // earlier by the off-screen part, scaled by getPlaybackRate.
        long offsetStartUs = (long) (timeline.getPlaybackRate() * CellItemHelper.offsetConvertTimestampUs(offset.start));
        long offsetEndUs = (long) (timeline.getPlaybackRate() * CellItemHelper.offsetConvertTimestampUs(offset.end));

        // Example: at playback rate 2, a start offset worth 40000 us moves the start by 80000 us.
        long startUs = timeline.getSourceDurationUs() + offsetStartUs;
        long endUs = timeline.getClipEndUs() + offsetEndUs;

        timeline.trimToRange(startUs, endUs);
    }

    /**
     * Reversed mode skips the delta, and a ClipItem that is seeking neither end also changes
     * nothing.
     */
    private void updateSeekTime(RectF fromRange, RectF toRange) {
        if (reversed) {
            return;
        }

        if (seekDirection.isSeekingStart()) {
            float leftDelta = computeLeftDelta(fromRange, toRange);
            timeUpdater.updateTimeAfterSeekStart(timeline, leftDelta);
        } else if (seekDirection.isSeekingEnd()) {
            float rightDelta = computeRightDelta(fromRange, toRange);
            timeUpdater.updateTimeAfterSeekEnd(timeline, rightDelta);
        }
    }

    /**
     * As a side effect, clampedRange becomes the overlap with the window and offset records the
     * pixels cut off. With window [-20,1100] and range [-100,500], the clamp is [-20,500],
     * offset.start is 80 and offset.end is 0. Range [900,1300] gives offset.end -200. The
     * unclamped range is returned.
     */
    private PixelRange clampRange(RectF cellRect) {
        PixelRange range = getCellRange(cellRect);

        clampedRange.start = Math.max(timeRange.start, range.start);
        clampedRange.end = Math.min(timeRange.end, range.end);

        offset.start = Math.max(clampedRange.start - range.start, 0f);
        offset.end = Math.min(clampedRange.end - range.end, 0f);

        return range;
    }

    public List<ThumbnailItem> getCellList() {
        return cellProvider.getCellList();
    }

    public PipMaskItem getTimeline() {
        return timeline;
    }

    public long getTimeUs() {
        return timeUs;
    }

    public PipMaskItem getSourceTimeline() {
        return sourceTimeline;
    }

    public PixelRange getTimeRange() {
        return timeRange;
    }

    public float getStartOffset() {
        return offset.start;
    }

    /**
     * A rejected move passes the shared static empty list to updateCellList instead of a freshly
     * built one.
     */
    public List<ThumbnailItem> loadCells(RectF fromRange, RectF toRange) {
        List<ThumbnailItem> itemList = tryApplyMove(fromRange, toRange)
                ? cellProvider.createCellList(timeline.getPipItem())
                : emptyItems;
        return cellProvider.updateCellList(itemList);
    }
}
