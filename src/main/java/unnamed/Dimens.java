package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.concurrent.TimeUnit;

/**
 * Sizes and times of the editor's timelines. Sizes are pixels, from the dp values below at the
 * screen's density; half the screen width is the playhead, where the timelines start and end.
 */
public final class Dimens {

    static final float CELL_WIDTH_DP = 50f;
    static final float MIN_SPLIT_WIDTH_DP = 2f;
    static final float EDGE_MARGIN_DP = 8f;
    static final float SLIDER_EDGE_PADDING_DP = 12f;
    static final float TRACK_PADDING_DP = 4f;
    static final float MIN_SLIDER_SIZE_DP = 24f;
    static final float TIMELINE_HEIGHT_DP = 72f;
    static final float SCROLL_THRESHOLD_DP = 4f;
    static final float THUMB_OFFSET_DP = 2f;

    private Dimens() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static float dp(float value) {
        return value * metrics().density;
    }

    private static int halfScreen() {
        return metrics().widthPixels / 2;
    }

    /**
     * Width of one thumbnail cell.
     */
    public static float getCellWidth() {
        return dp(CELL_WIDTH_DP);
    }

    /**
     * Pixels per second at the default zoom: one cell.
     */
    public static float getDefaultRenderSize() {
        return getCellWidth();
    }

    public static float getMaxRenderSize() {
        return getDefaultRenderSize() * 10;
    }

    public static float getMinRenderSize() {
        return getDefaultRenderSize() / 10;
    }

    /**
     * The gap between two clips on the seek bar.
     */
    public static float getMinSplitWidth() {
        return dp(MIN_SPLIT_WIDTH_DP);
    }

    public static int getClipColor() {
        return Color.parseColor("#313131");
    }

    public static int getEdgeCellColor() {
        return Color.TRANSPARENT;
    }

    /**
     * The empty cells before the first and after the last clip, so either end can reach the
     * playhead.
     */
    public static float getStartCellWidth() {
        return halfScreen();
    }

    public static float getEndCellWidth() {
        return halfScreen();
    }

    public static float getCellPadding() {
        return getCellWidth();
    }

    public static float getPlayheadOffset() {
        return halfScreen();
    }

    public static float getSeekBarOffset() {
        return halfScreen();
    }

    public static float getStartPadding() {
        return halfScreen();
    }

    public static float getBasePadding() {
        return halfScreen();
    }

    public static float getEndPadding() {
        return halfScreen();
    }

    public static float getPaddingOffset() {
        return halfScreen();
    }

    public static float getTimelineStartOffset() {
        return halfScreen();
    }

    public static float getScrollOrigin() {
        return halfScreen();
    }

    public static float getPivotX() {
        return halfScreen();
    }

    /**
     * How far a drag must go before the seek bar counts it as the user's scroll.
     */
    public static float getScrollThreshold() {
        return dp(SCROLL_THRESHOLD_DP);
    }

    /**
     * How close to a slider's edge a touch grabs the edge.
     */
    public static float getEdgeMargin() {
        return dp(EDGE_MARGIN_DP);
    }

    public static float getSliderEdgePadding() {
        return dp(SLIDER_EDGE_PADDING_DP);
    }

    public static float getTrackPadding() {
        return dp(TRACK_PADDING_DP);
    }

    public static float getMinSize() {
        return dp(MIN_SLIDER_SIZE_DP);
    }

    public static int getTimelineHeight() {
        return Math.round(dp(TIMELINE_HEIGHT_DP));
    }

    public static float getOffset() {
        return dp(THUMB_OFFSET_DP);
    }

    /**
     * A time this close to an item's start or end counts as at its edge, so no split there makes
     * a sliver.
     */
    public static long getMargin() {
        return TimeUnit.MILLISECONDS.toMicros(100);
    }

    public static long getEdgeMarginUs() {
        return TimeUnit.MILLISECONDS.toMicros(100);
    }

    /**
     * The longest a newly added text lasts.
     */
    public static long getMaxDuration() {
        return TimeUnit.SECONDS.toMicros(3);
    }
}
