/*
 * Connects a timeline panel view to a layout delegate. It reads clips and placeholder items from
 * the delegate's data source, converts between pixel offsets and microsecond timestamps, and
 * passes touch, drag, trim and zoom gestures to an optional listener, after updating clip times
 * through the delegate's time provider. setLayoutDelegate must run with a non-null delegate before
 * most methods are used, since it alone fills the data source and time provider fields they
 * dereference. The cell size provider supplies scroll offset, segment times and the current time
 * range; without it, getters fall back to zero, null or a shared reset TimeRange. Each listener
 * callback is skipped when no listener is set.
 */
package com.jalralin.track.layouts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.track.LayoutDelegate;
import com.jalralin.track.seekbar.CellItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.BaseOverlay;
import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.DimenIds;
import unnamed.Dimens;
import unnamed.HolderFinder;
import unnamed.TimelineItemListener;
import unnamed.ItemEditor;
import unnamed.FifoCache;
import unnamed.FileLogger;
import unnamed.PanelCallback;
import unnamed.PipClipCache;
import unnamed.ScrollInfo;
import unnamed.TimeRange;
import unnamed.CellSizeProvider;
import unnamed.ClipManager;
import unnamed.TrackClipHelper;
import unnamed.TrackPanelListener;

//
// Delegate panel job
//
public class PanelAdapter {
    /**
     * Fallback returned by getTimeRange when there is no panel or the panel reports no range; it
     * is one static instance shared by every adapter.
     */
    private static final TimeRange defaultState = new TimeRange().reset();
    /**
     * Ease-out quintic curve, f(v) = (v - 1)^5 + 1, which climbs fast and then flattens; for
     * example f(0.5) = 1 - 0.03125 = 0.96875. computeEdgeScrollDistance applies it to the drag
     * velocity ratio.
     */
    private static final Interpolator easeOutQuintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            // v is decremented in place before the multiplications, so all five factors use v - 1.
            return (v -= 1.0f) * v * v * v * v + 1.0f;
        }
    };

    /**
     * Ease-in quintic curve v^5, which stays small until v nears 1 (f(0.5) = 0.03125);
     * computeEdgeScrollDistance applies it to how long the edge scroll has been running.
     */
    private static final Interpolator easeInQuintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            return v * v * v * v * v;
        }
    };

    private Context context;
    private PanelCallback itemAdapter;
    private TrackPanelListener eventListener;
    private CellSizeProvider timelinePanel;
    private LayoutDelegate layoutDelegate;
    private PipClipCache dataSourceProvider;
    private ConversionTimeProvider conversionTimeProvider;

    /**
     * The value -1 marks these caches as not yet computed; each is filled on first use and reused
     * afterwards.
     */
    private int cachedItemHeight = -1;
    private float cachedSliderWidth = -1;
    private long cachedSnapDuration = -1;

    /**
     * The delegate goes through setLayoutDelegate, so a null delegate here leaves the data source
     * and time provider null until a later non-null call.
     */
    PanelAdapter(Context context, PanelCallback itemAdapter, LayoutDelegate layoutDelegate) {
        this.context = context;
        this.itemAdapter = itemAdapter;
        setLayoutDelegate(layoutDelegate);
    }

    /**
     * Listener callbacks report this data-source track index rather than the group index they were
     * given.
     */
    private int getTrackIndexOf(TimelineItem clipItem) {
        return dataSourceProvider.getTrackIndexOf(clipItem);
    }

    /**
     * Resolved once from the first RecyclerView's resources; later calls return the cached pixel
     * size whichever view is passed.
     */
    private int getDefaultItemHeight(RecyclerView recyclerView) {
        if (cachedItemHeight == -1) {
            cachedItemHeight = recyclerView.getResources().getDimensionPixelSize(DimenIds.defaultItemHeight);
        }
        return cachedItemHeight;
    }

    private int getTrackHeightAt(int trackIndex) {
        return dataSourceProvider.getTrackHeightAt(trackIndex);
    }

    private void bindClipItem(XBaseViewHolder viewHolder, TimelineItem clipItem) {
        layoutDelegate.onBindClipItem(itemAdapter, viewHolder, clipItem);
    }

    private void bindPlaceholderItem(XBaseViewHolder viewHolder, TimelineItem placeholderItem) {
        layoutDelegate.onBindPlaceholderItem(viewHolder, placeholderItem);
    }

    /**
     * Returns how far the end time moved in microseconds, measured before and after the provider's
     * update, so an alignment the provider refuses yields 0. Example: end 5,000,000 aligned to
     * 4,800,000 returns -200,000. The listener always hears the success flag.
     */
    private long alignClipEnd(int alignType, TimelineItem clipItem, TimelineItem nextItem, long alignedEndTime) {
        long currendEndTime = clipItem.getEndTime();
        boolean alignEndSuccess = conversionTimeProvider.updateTimeAfterAlignEnd(clipItem, nextItem, alignedEndTime);
        if (eventListener != null) {
            eventListener.onClipAligned(clipItem, nextItem, alignType, alignEndSuccess);
        }
        return clipItem.getEndTime() - currendEndTime;
    }

    /**
     * Mirror of alignClipEnd for the start edge: returns the change in start time and reports the
     * provider's success flag to the listener.
     */
    private long alignClipStart(int alignType, TimelineItem clipItem, TimelineItem prevItem, long alignedStartTime) {
        long currentStartTime = clipItem.getStartTime();
        boolean alignStartSuccess = conversionTimeProvider.updateTimeAfterAlignStart(clipItem, prevItem, alignedStartTime);
        if (eventListener != null) {
            eventListener.onClipAligned(clipItem, prevItem, alignType, alignStartSuccess);
        }
        return clipItem.getStartTime() - currentStartTime;
    }

    // Clips that cover the timestamp or start less than 100000us after it, one per row
    private List<TimelineItem> getClipsAtTime(long timestampUs) {
        // Keyed by row, so the containsKey check below keeps only the first qualifying item met in
        // each row; the result is copied from the map's values in its iteration order.
        Map<Integer, TimelineItem> clipMap = new FifoCache<>();
        // Lists are fetched by loop index up to getRowCount, while de-duplication uses each item's
        // own getRow value.
        for (int trackIndex = 0; trackIndex < dataSourceProvider.getRowCount(); trackIndex++) {
            List<TimelineItem> itemList = dataSourceProvider.getItemList(trackIndex);
            if (itemList != null && itemList.size() > 0) {
                for (TimelineItem clipItem : itemList) {
                    if (clipItem == null || clipMap.containsKey(clipItem.getRow())) continue;
                    // Example with timestamp 2,000,000: a clip from 1,500,000 to 2,500,000 covers
                    // it; one starting at 2,050,000 qualifies as 50,000 ahead; one starting at
                    // 2,100,000 does not, since the gap must be under 100,000.
                    if ((clipItem.getStartTime() <= timestampUs && timestampUs <= clipItem.getEndTime())
                            || (clipItem.getStartTime() > timestampUs && clipItem.getStartTime() - timestampUs < 100000L)) {
                        clipMap.put(clipItem.getRow(), clipItem);
                    }
                }
            }
        }
        return new ArrayList<>(clipMap.values());
    }

    private int getTrackViewHeight(int trackIndex) {
        return dataSourceProvider.getTrackViewHeight(trackIndex);
    }

    /**
     * Null until a cell size provider has been set.
     */
    RecyclerView getPendingTrackView() {
        return timelinePanel != null ? timelinePanel.getRecyclerView() : null;
    }

    void setEventListener(TrackPanelListener event) {
        this.eventListener = event;
    }

    Drawable getIconDrawable(RecyclerView.ViewHolder holder, TimelineItem clipItem) {
        return layoutDelegate.getIconDrawable(holder, clipItem);
    }

    void setCellSizeProvider(CellSizeProvider panel) {
        this.timelinePanel = panel;
    }

    /**
     * Pixel offset for a microsecond time via CellItemHelper; offsetToTimestampUs is the reverse
     * conversion.
     */
    float timestampToOffset(long timestampUs) {
        return CellItemHelper.timestampUsConvertOffset(timestampUs);
    }

    /**
     * Returns 0 for every track and clip index.
     */
    public int getDefaultSpacing(int trackIndex, int clipIndex) {
        return 0;
    }

    Drawable getExtraDrawable(RecyclerView.ViewHolder holder, TimelineItem clipItem) {
        return layoutDelegate.getKeyFrameDrawable(holder, clipItem);
    }

    float getMinSliderWidth() {
        return layoutDelegate.getMinSliderSize();
    }

    float getStartPadding() {
        return Dimens.getStartPadding();
    }

    public int getRowCount() {
        return dataSourceProvider.getTrackCount();
    }

    float getEndPadding() {
        return Dimens.getEndPadding();
    }

    int getSelectedColor(TimelineItem timelineItem) {
        return layoutDelegate.getSelectedColor(timelineItem);
    }

    /**
     * Without a delegate, a fresh slider state is built from the context instead.
     */
    ClipItem getSliderState() {
        if (layoutDelegate == null) return HolderFinder.createSliderState(context);
        return layoutDelegate.getSliderState();
    }

    Paint getItemStyle(RecyclerView.ViewHolder holder) {
        return layoutDelegate.getTextPaint(holder);
    }

    public long getCurrentTimestamp() {
        return dataSourceProvider.getCurrentTimestamp();
    }

    public int getCurrentTrackIndex() {
        return dataSourceProvider.getCurrentTrackIndex();
    }

    /**
     * Sums the base and end paddings; the start padding is not part of this total.
     */
    float getTotalPadding() {
        return Dimens.getBasePadding() + Dimens.getEndPadding();
    }

    /**
     * Computes 1000 / 4 = 250 ms once and caches it.
     */
    long getAutoScrollIntervalMs() {
        if (cachedSnapDuration <= 0) {
            cachedSnapDuration = TimeUnit.SECONDS.toMillis(1) / 4;
        }
        return cachedSnapDuration;
    }

    /**
     * Converts 42 dp to pixels for this context on first call and caches the result.
     */
    float getAutoScrollStep() {
        if (cachedSliderWidth <= 0) {
            cachedSliderWidth = AppUtils.dpToPx(context, 42.0f);
        }
        return cachedSliderWidth;
    }

    /**
     * Result = sign(velocity) * itemHeight * easeOut(min(1, |velocity| / coefficient)) *
     * easeIn(min(1, duration / 2000)), truncated to int. Example: height 100 px, velocity 50,
     * coefficient 100 gives 100 * 0.96875 = 96.875; duration 1000 ms gives 0.5^5 = 0.03125;
     * product 3.03 becomes 3. After 2000 ms the time factor stays 1.
     */
    int computeEdgeScrollDistance(RecyclerView recyclerView, float coefficient, float velocity, int state, long duration) {
        float defaultItemHeight = getDefaultItemHeight(recyclerView);
        float abs = Math.abs(velocity);
        int signum = (int) Math.signum(velocity);
        float min = Math.min(1.0f, (abs * 1.0f) / coefficient);
        float interpolation1 = signum * defaultItemHeight * easeOutQuintInterpolator.getInterpolation(min);
        float interpolation2 = easeInQuintInterpolator.getInterpolation(duration <= 2000 ? duration / 2000f : 1);
        int i = (int) (interpolation1 * interpolation2);
        // A result truncated to 0 becomes 1 for positive velocity and -1 otherwise, so each call
        // moves at least one pixel; zero velocity yields -1.
        return i == 0 ? velocity > 0 ? 1 : -1 : i;
    }

    /**
     * True when the time provider reports that the offset has reached the clip's end bound.
     */
    public boolean getRightHandleInfo(TimelineItem clipItem, float offset) {
        return conversionTimeProvider.isArrivedEndBoundTime(clipItem, offset);
    }

    public boolean getLeftHandleInfo(TimelineItem clipItem, float offset) {
        return conversionTimeProvider.isArrivedStartBoundTime(clipItem, offset);
    }

    long offsetToTimestampUs(float offset) {
        return CellItemHelper.offsetConvertTimestampUs(offset);
    }

    /**
     * A real clip wins over a placeholder at the same position; when both are null the holder is
     * left untouched.
     */
    public void bindItem(XBaseViewHolder viewHolder, int groupIndex, int clipIndex) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        TimelineItem placeholderItem = dataSourceProvider.getPlaceholderItem(groupIndex, clipIndex);
        if (clipItem != null) {
            bindClipItem(viewHolder, clipItem);
        } else if (placeholderItem != null) {
            bindPlaceholderItem(viewHolder, placeholderItem);
        }
    }

    /**
     * Aligns one edge of a clip to a panel segment time and returns the resulting shifts as
     * offsets: left holds the start change, right the end change, the other side gets the offset
     * for 0, and top and bottom are 0. Align types 0 and 1 snap the start to segment times 0 and
     * 1; types 2 and 3 snap the end to times 2 and 3. Null comes back when the clip is missing,
     * the type is -1, or the segment array is missing or not four long.
     */
    RectF getCellOffsetRect(int trackIndex, int clipIndex, int alignType) {
        TimelineItem currentItem = dataSourceProvider.getItem(trackIndex, clipIndex);
        TimelineItem prevItem = dataSourceProvider.getItem(trackIndex, clipIndex - 1);
        TimelineItem nextItem = dataSourceProvider.getItem(trackIndex, clipIndex + 1);
        if (currentItem == null) return null;
        if (alignType == -1) {
            FileLogger.log("PanelAdapter", "align clip failed, align is unknown");
            return null;
        }
        // Segment times are looked up by the data source's track index for the clip, not by the
        // trackIndex argument.
        int trackNumber = getTrackIndexOf(currentItem);
        long[] alignBoundTime = timelinePanel.getSegmentTimes(trackNumber);
        RectF clipRect = null;
        if (alignBoundTime != null && alignBoundTime.length == 4) {
            long alignedStartTime = 0;
            long alignedEndTime = 0;
            if (alignType == 0)
                alignedStartTime = alignClipStart(alignType, currentItem, prevItem, alignBoundTime[0]);
            if (alignType == 1)
                alignedStartTime = alignClipStart(alignType, currentItem, prevItem, alignBoundTime[1]);
            if (alignType == 2)
                alignedEndTime = alignClipEnd(alignType, currentItem, nextItem, alignBoundTime[2]);
            if (alignType == 3)
                alignedEndTime = alignClipEnd(alignType, currentItem, nextItem, alignBoundTime[3]);
            clipRect = new RectF(timestampToOffset(alignedStartTime), 0, timestampToOffset(alignedEndTime), 0);
        }
        return clipRect;
    }

    public XBaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return layoutDelegate.onCreateViewHolder(parent, viewType);
    }

    /**
     * move is false only when targetGroup lies past the last row; with trackCount 3, targetGroup 3
     * is rejected and 2 is accepted. When moving, the order is: apply the dragged time to the
     * clip, move it in the data source if its position changed, adjust its new neighbours, then
     * report onItemMoved. The listener hears onClipMoved with the original and target indexes even
     * when the drop is rejected.
     */
    boolean onClipDropped(View v, int groupIndex, int clipIndex, int targetGroup, int targetIndex, float timeElapse, float duration) {
        int trackCount = dataSourceProvider.getRowCount();
        boolean move = !(trackCount >= 0 && targetGroup > trackCount - 1);
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (move) {
            if (clipItem != null) {
                conversionTimeProvider.resetTimestampAfterDragging(clipItem, timeElapse);
            }
            if (groupIndex != targetGroup || clipIndex != targetIndex) {
                dataSourceProvider.moveItem(groupIndex, clipIndex, targetGroup, targetIndex);
            }
            if (clipItem != null) {
                // Neighbours come from the clip's own row and column, read after the move step,
                // not from targetGroup and targetIndex.
                TimelineItem prev = dataSourceProvider.getItem(clipItem.getRow(), clipItem.getColumn() - 1);
                TimelineItem next = dataSourceProvider.getItem(clipItem.getRow(), clipItem.getColumn() + 1);
                TrackClipHelper.adjustAdjacentItems(prev, clipItem, next);
            }
            // Runs on every accepted drop, even when clipItem is null.
            dataSourceProvider.onItemMoved(clipItem, groupIndex, clipIndex, targetGroup, targetIndex);
        }
        if (eventListener != null && clipItem != null) {
            eventListener.onClipMoved(v, clipItem, groupIndex, clipIndex, targetGroup, targetIndex);
        }
        return move;
    }

    void onDragStarted(View v, int groupIndex, int clipIndex) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int trackIndex = getTrackIndexOf(clipItem);
            eventListener.onClipSelected(v, trackIndex);
        }
    }

    /**
     * Snap candidates are the scroll offset less the playhead offset, and the delegate's clip
     * start and end offsets for this time. Returns the signed difference timeOffset - candidate
     * with the smallest magnitude, keeping the earlier candidate on ties. Example: timeOffset 100
     * against 90, 130 and 104 gives 10, -30 and -4, so -4 is returned. Starting from
     * Float.MAX_VALUE lets the first finite difference win.
     */
    float calculateEdgeOffset(float timeOffset) {
        float sliderPadding = getPendingScrollOffset() - Dimens.getPlayheadOffset();
        float[] edgeValues = {sliderPadding, layoutDelegate.getClipStartOffset(timeOffset), layoutDelegate.getClipEndOffset(timeOffset)};
        float selectedValue = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            float value = timeOffset - edgeValues[i];
            if (Math.abs(value) < Math.abs(selectedValue)) {
                selectedValue = value;
            }
        }
        return selectedValue;
    }

    /**
     * getTimeRange recomputes timestampUs before the clip lookup, so the listener receives clips
     * for the refreshed playhead time.
     */
    public void onUserScrolling(View v) {
        if (eventListener != null) {
            TimeRange timelineState = getTimeRange();
            List<TimelineItem> videoItems = getClipsAtTime(timelineState.timestampUs);
            eventListener.onVisibleClipsChanged(v, videoItems, timelineState.timestampUs);
        }
    }

    /**
     * Chooses the smaller snap correction of the two positions, preferring from on a tie; with
     * corrections -4 and 3 it returns 3.
     */
    float calculateClipOffset(float from, float to) {
        float hNearestEdgeValue1 = calculateEdgeOffset(from);
        float hNearestEdgeValue2 = calculateEdgeOffset(to);
        float selectedValue = hNearestEdgeValue1;
        if (Math.abs(hNearestEdgeValue2) < Math.abs(hNearestEdgeValue1)) {
            selectedValue = hNearestEdgeValue2;
        }
        return selectedValue;
    }

    void onTouchDown(View v) {
        if (eventListener != null) {
            eventListener.onItemAttached(v);
        }
    }

    /**
     * Passes the current timestamp to the provider; calculateStartBoundTime does not.
     */
    public long calculateEndBoundTime(TimelineItem clipItem, TimelineItem linkItem, boolean continuousResult) {
        return conversionTimeProvider.calculateEndBoundTime(clipItem, linkItem, getCurrentTimestamp(), continuousResult);
    }

    public void onItemUpdate(View v, ItemEditor itemEditor) {
        if (eventListener != null) {
            eventListener.onItemUpdate(v, itemEditor);
        }
    }

    /**
     * Fills rect in place. Real clips are measured with the track view height; when only a
     * placeholder exists, all three neighbours switch to placeholders and the track height is
     * used, so the rect is computed among placeholders only. With neither present, rect is not
     * changed.
     */
    public void fillClipRect(Rect rect, int trackIndex, int clipIndex) {
        int prevIndex = clipIndex - 1;
        int nextIndex = clipIndex + 1;
        TimelineItem prevItem = dataSourceProvider.getItem(trackIndex, prevIndex);
        TimelineItem currentItem = dataSourceProvider.getItem(trackIndex, clipIndex);
        TimelineItem nextItem = dataSourceProvider.getItem(trackIndex, nextIndex);

        TimelineItem prevPlaceholderItem = dataSourceProvider.getPlaceholderItem(trackIndex, prevIndex);
        TimelineItem currentPlaceholderItem = dataSourceProvider.getPlaceholderItem(trackIndex, clipIndex);
        TimelineItem nextPlaceholderItem = dataSourceProvider.getPlaceholderItem(trackIndex, nextIndex);

        long currentUs = getCurrentTimestamp();
        int trackHeight;
        if (currentItem != null) {
            trackHeight = getTrackViewHeight(trackIndex);
        } else if (currentPlaceholderItem != null) {
            prevItem = prevPlaceholderItem;
            currentItem = currentPlaceholderItem;
            nextItem = nextPlaceholderItem;
            trackHeight = getTrackHeightAt(trackIndex);
        } else {
            return;
        }
        TrackClipHelper.calculateItemRect(prevItem, currentItem, nextItem, rect, clipIndex, trackHeight, currentUs);
    }

    /**
     * Applies a finished handle trim: the start or end moves by elapsedTime and the new start or
     * end time is returned. With no clip or no listener it logs, changes nothing and returns -1,
     * so trims are only applied while a listener is set.
     */
    long onSeekClipFinished(View v, int groupIndex, int clipIndex, float elapsedTime, boolean isLeft) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (clipItem == null || eventListener == null) {
            FileLogger.log("PanelAdapter", "seek clip finished failed, content=" + clipItem);
            return -1;
        }
        int trackIndex = getTrackIndexOf(clipItem);
        if (isLeft)
            conversionTimeProvider.updateTimeAfterSeekStart(clipItem, elapsedTime);
        else
            conversionTimeProvider.updateTimeAfterSeekEnd(clipItem, elapsedTime);
        eventListener.onSeekClipFinished(v, trackIndex, isLeft);
        return isLeft ? clipItem.getStartTime() : clipItem.getEndTime();
    }

    /**
     * Uses the clip list when it has items, otherwise the placeholder list, with the height that
     * matches the list chosen; when both are empty the placeholder list is passed as it is.
     */
    public float[] getTickPositions(int groupIndex, float visibleWidth) {
        List<TimelineItem> videoItemList = dataSourceProvider.getItemList(groupIndex);
        List<TimelineItem> audioItemList = dataSourceProvider.getPlaceholderList(groupIndex);
        return TrackClipHelper.calculateTickPositions(context, videoItemList != null && videoItemList.size() > 0 ? videoItemList : audioItemList, visibleWidth,
                videoItemList != null && videoItemList.size() > 0 ? getTrackViewHeight(groupIndex) : getTrackHeightAt(groupIndex),
                getCurrentTimestamp());
    }

    void onSeekClipStarted(View view, int trackIndex, int clipIndex, boolean isSelected) {
        TimelineItem clipItem = dataSourceProvider.getItem(trackIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int groupNumber = getTrackIndexOf(clipItem);
            eventListener.onClipStateChanged(view, groupNumber, isSelected);
        }
    }

    public long calculateStartBoundTime(TimelineItem clipItem, TimelineItem linkItem, boolean continuousResult) {
        return conversionTimeProvider.calculateStartBoundTime(clipItem, linkItem, continuousResult);
    }

    void onControlClicked(View v, int groupIndex, int clipIndex, float timeElapse, float duration, boolean horizontalScroll) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int trackIndex = getTrackIndexOf(clipItem);
            eventListener.onClipDragging(v, timeElapse, duration, trackIndex, horizontalScroll);
        }
    }

    /**
     * Finds the column at which an item spanning fromTimestampUs to toTimestampUs fits in a group,
     * or -1 if it would overlap. Items ending at or before from are skipped; the first item
     * starting after from gives the index, if to does not pass its start. sliderItem is skipped
     * and, once met, later indexes drop by one to leave out its own slot. Example: [0-1 s],
     * slider, [3-4 s] with 1.5 s to 2.5 s returns 2 - 1 = 1.
     */
    int findDropColumn(int groupIndex, long fromTimestampUs, long toTimestampUs, TimelineItem sliderItem) {
        boolean flag = false;
        int clipIndex = 0;
        List<TimelineItem> itemList = dataSourceProvider.getItemList(groupIndex);
        if (itemList != null && itemList.size() > 0) {
            for (; clipIndex < itemList.size(); ++clipIndex) {
                TimelineItem clipItem = itemList.get(clipIndex);
                if (clipItem == sliderItem) {
                    flag = true;
                    continue;
                }
                if (fromTimestampUs < clipItem.getStartTime()) {
                    if (toTimestampUs <= clipItem.getStartTime()) {
                        return clipIndex - (flag ? 1 : 0);
                    } else {
                        return -1;
                    }
                } else if (fromTimestampUs >= clipItem.getEndTime()) {
                    continue;
                } else {
                    return -1;
                }
            }
            // Passing every item returns the list size, less one if the slider was among them; an
            // empty or null list gives 0.
            clipIndex -= flag ? 1 : 0;
        }
        return clipIndex;
    }

    /**
     * Reports the live trim position without changing the clip: the left handle gives max(0, start
     * + delta) and the right gives max(start, end + delta). Example: start 2,000,000, end
     * 5,000,000, delta -4,000,000 on the right handle reports 2,000,000, so the end is never
     * reported before the start.
     */
    void onSeekClipMoved(View view, int groupIndex, int clipIndex, float timeElapse, boolean isLeft) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (clipItem == null || eventListener == null) {
            FileLogger.log("PanelAdapter", "seeking clip changed failed, content=" + clipItem);
            return;
        }
        int trackIndex = getTrackIndexOf(clipItem);
        long timestampUs = offsetToTimestampUs(timeElapse);
        eventListener.onSeekingClipChanged(view, trackIndex, Math.max(isLeft ? 0 : clipItem.getStartTime(),
                (isLeft ? clipItem.getStartTime() : clipItem.getEndTime()) + timestampUs));
    }

    void onSelectedClipChanged(View v, MotionEvent event, int groupIndex, int clipIndex) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int trackIndex = getTrackIndexOf(clipItem);
            eventListener.onClipTouch(v, event, trackIndex);
        }
    }

    Drawable getContentDrawable(RecyclerView.ViewHolder holder, TimelineItem clipItem) {
        return layoutDelegate.getBackgroundDrawable(holder, clipItem);
    }

    void onSliderPositionChanged(View v, int groupIndex, int clipIndex, float deltaX, float totalX) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int trackIndex = getTrackIndexOf(clipItem);
            eventListener.onClipScrolled(v, deltaX, totalX, trackIndex);
        }
    }

    public TimelineItem getClipAt(int trackIndex) {
        return dataSourceProvider.getItemAt(trackIndex);
    }

    public List<TimelineItem> getAllItems() {
        return dataSourceProvider.getAllItems();
    }

    public void onSelectedClipRemoved(View v) {
        if (eventListener != null) {
            eventListener.onItemRecycled(v);
        }
    }

    /**
     * Finds the first clip whose inclusive time range contains the marker. The marker's pixel
     * position minus the playhead offset becomes microseconds, added to the current timeline
     * timestamp. Only real clips are searched, not placeholders; null when the list is null or
     * nothing matches.
     */
    TimelineItem findClipAtTime(int trackIndex, float markerTime) {
        TimeRange timelineState = getTimeRange();
        float hVideoTimestamp = CellItemHelper.offsetConvertTimestampUs(markerTime - Dimens.getPlayheadOffset());
        float clipLocatedAt = timelineState.timestampUs + hVideoTimestamp;
        List<TimelineItem> itemList = dataSourceProvider.getItemList(trackIndex);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                TimelineItem clipItem = itemList.get(i);
                if (clipLocatedAt >= clipItem.getStartTime() && clipLocatedAt <= clipItem.getEndTime()) {
                    return clipItem;
                }
            }
        }
        return null;
    }

    public void onStopTrackingTouch(View v, long elapsedTime) {
        if (eventListener != null) {
            eventListener.onTimeChanged(v, elapsedTime);
        }
    }

    TimelineItem getClipItem(int trackIndex, int clipIndex) {
        return dataSourceProvider.getItem(trackIndex, clipIndex);
    }

    void onSelectionCleared(View v, MotionEvent event, int groupIndex, int clipIndex) {
        TimelineItem clipItem = dataSourceProvider.getItem(groupIndex, clipIndex);
        if (eventListener != null && clipItem != null) {
            int trackIndex = getTrackIndexOf(clipItem);
            eventListener.onClipTouchUp(v, event, trackIndex);
        }
    }

    void onZoom(View v, float index) {
        if (eventListener != null) {
            eventListener.onClipAnimate(v, index);
        }
    }

    public int getItemCount(int trackNumber) {
        return dataSourceProvider.getItemCount(trackNumber);
    }

    void onZoomEnd(View v, float progress) {
        if (eventListener != null) {
            eventListener.onClipProgress(v, progress);
        }
    }

    /**
     * Refreshes the panel's TimeRange in place: timestampUs becomes the start time at clipIndex
     * plus offsetUs. pendingTimestampUs is moved only when it differs by more than 100,000 µs:
     * with pending 1,000,000, a new 1,050,000 keeps it, while 1,200,000 replaces it.
     */
    TimeRange getTimeRange() {
        if (timelinePanel == null) return defaultState;
        TimeRange timelineState = timelinePanel.getUsInfo();
        if (timelineState != null) {
            timelineState.timestampUs = dataSourceProvider.getTimestampAt(timelineState.clipIndex) + timelineState.offsetUs;
            if (Math.abs(timelineState.pendingTimestampUs - timelineState.timestampUs) > 100000L) {
                timelineState.pendingTimestampUs = timelineState.timestampUs;
            }
            return timelineState;
        }
        return defaultState;
    }

    void onZoomBegin(View v) {
        if (eventListener != null) {
            eventListener.onClipLayoutChanged(v);
        }
    }

    /**
     * Comes from the ClipManager singleton for this context, not from the data source.
     */
    public long getTotalDurationUs() {
        return ClipManager.getInstance(context).getTotalDuration();
    }

    /**
     * A horizontal scroll of the panel changes which clips are under the playhead.
     */
    void onScrollChanged(View v, ScrollInfo info) {
        // A non-zero dx in either direction triggers the refresh; dy is not checked.
        if (info.dx != 0) {
            onUserScrolling(v);
        }
    }

    /**
     * 0 when no panel has been set.
     */
    public float getPendingScrollOffset() {
        return timelinePanel != null ? timelinePanel.getScrollOffset() : 0.0f;
    }

    void notifyZoomChanged(View v, boolean hasFocus) {
        if (eventListener != null) {
            eventListener.onClipFocusChanged(v, hasFocus);
        }
    }

    TimelineItem getSelectedItem() {
        return dataSourceProvider.getSelectedItem();
    }

    /**
     * True when the new range touches or overlaps the item before insertIndex or the item after
     * it; equal boundary times count as touching. The item at insertIndex itself is not compared.
     */
    boolean isNearClipEdge(long newStartTimestampUs, long newEndTimestampUs, int groupIndex, int insertIndex) {
        TimelineItem prevItem = getClipItem(groupIndex, insertIndex - 1);
        TimelineItem nextItem = getClipItem(groupIndex, insertIndex + 1);

        if (prevItem != null && newStartTimestampUs <= prevItem.getEndTime()) {
            return true;
        }
        if (nextItem != null && newEndTimestampUs >= nextItem.getStartTime()) {
            return true;
        }
        return false;
    }

    float getEdgeDragThreshold() {
        return Dimens.getSliderEdgePadding();
    }

    /**
     * Releases the delegate first, so a delegate must have been set. Clearing the painter and
     * listener also tells the panel its preview is now null; motion-event splitting on the
     * container is then switched back on.
     */
    public void release() {
        layoutDelegate.release();
        setLinePainter(null);
        addListener(null);
        if (getContainerView() != null) {
            getContainerView().setMotionEventSplittingEnabled(true);
        }
    }

    ViewGroup getContainerView() {
        return timelinePanel != null ? timelinePanel.getPreviewContainer() : null;
    }

    /**
     * A null callback is ignored and nothing is logged.
     */
    void removeCallback(TimelineItemListener callback) {
        if (callback != null) {
            layoutDelegate.removeOnListChangedCallback(callback);
            FileLogger.log("PanelAdapter", "setOnDataSetChangedCallback unregister callback");
        }
    }

    int getInvalidDropColor(TimelineItem baseData) {
        return layoutDelegate.getDisabledColor(baseData);
    }

    void setLinePainter(BaseOverlay callback) {
        if (timelinePanel != null)
            timelinePanel.applyDenseLine(callback);
    }

    float getEdgeScrollMargin() {
        return Dimens.getTrackPadding();
    }

    /**
     * The panel gets the adapter as its preview only when it is a View; anything else, including
     * null, is passed as null.
     */
    void addListener(PanelCallback itemAdapter) {
        this.itemAdapter = itemAdapter;
        if (timelinePanel != null)
            timelinePanel.onPreviewAttached(itemAdapter instanceof View ? (View) itemAdapter : null);
    }

    int getDraggedColor(TimelineItem timelineItem) {
        return layoutDelegate.getDraggedColor(timelineItem);
    }

    /**
     * Only the first non-null delegate is accepted, and its data source and time provider are
     * captured at that moment; later calls change nothing.
     */
    void setLayoutDelegate(LayoutDelegate layoutDelegate) {
        if (layoutDelegate != null && this.layoutDelegate == null) {
            this.layoutDelegate = layoutDelegate;
            dataSourceProvider = layoutDelegate.getDataSourceProvider();
            conversionTimeProvider = layoutDelegate.getConversionTimeProvider();
        }
    }

    LayoutDelegate getLayoutDelegate() {
        return layoutDelegate;
    }

    int getDraggedAccentColor(TimelineItem timelineItem) {
        return layoutDelegate.getEllipticalColor(timelineItem);
    }

    void addCallback(TimelineItemListener callback) {
        // The panel's first attach comes before its fragment hands it the delegate (setCallbacks
        // registers then); a later attach repeats it.
        if (layoutDelegate == null) {
            return;
        }
        // Unlike removeCallback, a null callback is passed on to the delegate.
        layoutDelegate.setOnListChangedCallback(callback);
        FileLogger.log("PanelAdapter", "setOnDataSetChangedCallback register callback");
    }
}
