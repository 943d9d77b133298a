/*
 * Works out which clip a touch point on the track view lands on, and gathers that clip's row,
 * column, adapter position, bounds and the free space around it. The constructor does all the
 * work. It clamps the touch point, then looks for the row holder and the cell inside its nested
 * RecyclerView. When there is no such nested list, it computes the row from the y coordinate
 * instead. Afterwards it fetches the clip from the adapter if the clip is still unknown, derives
 * anchorBounds and computes the offsets. Callers read the public fields, and can call
 * updateOffsets again to refresh the spacing.
 */
package com.jalralin.track.layouts;

import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.TimelineItem;
import unnamed.Dimens;
import unnamed.HolderFinder;
import unnamed.IdRes;
import unnamed.FileLogger;

class AnchorInfo {

    // anchor item
    public TimelineItem item;

    // anchor item view holder
    public RecyclerView.ViewHolder touchHolder;

    // nested recyclerView in anchor holder
    public RecyclerView nestedView;

    // nested view holder in anchor holder
    public RecyclerView.ViewHolder nestedHolder;

    // anchor item view bounds in top track view
    public RectF itemBounds;

    // anchor nested view holder bounds, moved into the top track view
    public RectF cellBounds;

    // anchor bounds taken from the cell or the inset item bounds
    public RectF anchorBounds;

    // anchor row
    public int row = -1;

    // anchor column
    public int column = -1;

    // anchor position in dataSet
    public int position = -1;

    // check if is reverse
    public boolean reverse;

    // item previous offset boundary
    public float previousOffset = 0.0f;

    // item next offset boundary
    public float nextOffset = 0.0f;

    // item start offset
    public float startOffset = 0.0f;

    // item end offset
    public float endOffset = 0.0f;

    // start and previous difference
    public float leftSpace = 0.0f;

    // next and end difference
    public float rightSpace = 0.0f;

    AnchorInfo(RecyclerView trackView, PanelAdapter adapter, float touchX, float touchY, boolean reverse) {
        // Keep the touch point inside the track view
        float touchSlop = Dimens.getEdgeMargin();
        // Clamps x into [0, width] and y into [slop, height - slop], so a drag past an edge still
        // maps to a row; for example, height 500 and slop 20 turn touchY 510 into 480.
        touchX = Math.max(0.0f, Math.min(touchX, trackView.getWidth()));
        touchY = Math.max(touchSlop, Math.min(touchY, trackView.getHeight() - touchSlop));

        this.reverse = reverse;
        touchHolder = HolderFinder.findViewHolderUnder(trackView, touchX, touchY);
        nestedView = findNestedView(touchHolder);
        if (touchHolder != null && nestedView != null) {
            // The nested list sits inside the row holder, so the point is shifted into the
            // holder's coordinates by subtracting the holder's left and top before the second
            // search.
            nestedHolder = HolderFinder.findViewHolderUnder(nestedView,
                    touchX - touchHolder.itemView.getLeft(),
                    touchY - touchHolder.itemView.getTop()
            );
            // The row is the row holder's layout position as returned by columnIndex; column stays
            // -1 when no cell lies under the point.
            row = columnIndex(trackView);
            column = nestedHolder != null ? nestedHolder.getLayoutPosition() : -1;
            position = touchHolder.getLayoutPosition();
            itemBounds = viewBounds(touchHolder.itemView);
            if (nestedHolder != null) {
                cellBounds = HolderFinder.getCellBounds(adapter, nestedView, nestedHolder, row, column);
            }
            if (cellBounds != null && itemBounds != null) {
                // Cell bounds are relative to the row, so shifting them by the row's top places
                // them in track view coordinates.
                cellBounds.offset(0, itemBounds.top);
            }
        } else {
            // No row holder with a nested list was found, so the row comes from geometry alone;
            // nestedHolder and cellBounds stay null on this path, which keeps isComplete false.
            locateRow(trackView, adapter, touchX, touchY);
        }

        anchorBounds = new RectF();
        if (item == null) {
            // The view-holder path never sets item, so it is looked up here by row and column,
            // either of which may still be -1.
            item = adapter.getClipItem(row, column);
        }
        updateBounds(adapter);

        updateOffsets(adapter, false);
    }

    /**
     * The clip at column - 1, or none when ignoreNext is set, is passed with the anchor to the
     * adapter to get the start boundary time, which is then converted to an offset.
     */
    private float computePrevOffset(PanelAdapter adapter, boolean ignoreNext) {
        TimelineItem nextItem = ignoreNext ? null : adapter.getClipItem(row, column - 1);
        long startTimestamp = adapter.calculateStartBoundTime(nextItem, item, reverse);
        return adapter.timestampToOffset(startTimestamp);
    }

    /**
     * Mirror of computePrevOffset: it uses the clip at column + 1 to get the end boundary.
     */
    private float computeNextOffset(PanelAdapter adapter, boolean ignorePrev) {
        TimelineItem previousItem = ignorePrev ? null : adapter.getClipItem(row, column + 1);
        long endTimestamp = adapter.calculateEndBoundTime(previousItem, item, reverse);
        return adapter.timestampToOffset(endTimestamp);
    }

    private void updateBounds(PanelAdapter adapter) {
        // In reverse mode, the final bounds are shifted down by the adapter's edge drag threshold.
        float topPadding = reverse ? adapter.getEdgeDragThreshold() : 0.0f;
        if (cellBounds != null) {
            // Cell bounds take priority; the row fallback is shrunk by endPadding / 2 at both the
            // top and the bottom.
            anchorBounds.set(cellBounds);
        } else if (itemBounds != null) {
            anchorBounds.set(itemBounds);
            anchorBounds.inset(0, adapter.getEndPadding() / 2.0f);
        } else {
            // With neither set of bounds, anchorBounds stays the empty rectangle from the
            // constructor, and no shift is applied.
            return;
        }
        anchorBounds.offset(0, topPadding);
    }

    private void locateRow(RecyclerView trackView, PanelAdapter adapter, float touchX, float touchY) {
        RecyclerView.LayoutManager layoutManager = trackView.getLayoutManager();
        boolean isReversed = isReversedLayout(layoutManager);

        float totalPadding = adapter.getTotalPadding();
        float reversedY = reverseY(trackView.getHeight(), touchY, isReversed);

        // The row is the flipped or plain y divided by one row's height. With height 600, row
        // height 100, a reversed layout and touchY 150, reversedY is 450, so row 4, top 600 - 500
        // = 100 and bottom 600 - 400 = 200. Without reversal, touchY 150 gives row 1 with the same
        // 100 to 200 band.
        row = (int) (reversedY / totalPadding);
        float top = isReversed ? trackView.getHeight() - (row + 1) * totalPadding : row * totalPadding;
        int right = trackView.getWidth();
        float bottom = isReversed ? trackView.getHeight() - row * totalPadding : (row + 1) * totalPadding;
        itemBounds = new RectF(0, top, right, bottom);
        // The clip is looked up in the row at the touch x; column is set only when a clip is found
        // and otherwise stays -1.
        item = adapter.findClipAtTime(row, touchX);
        if (item != null) {
            column = item.getColumn();
        }
        FileLogger.log("AnchorInfo", "mTrackItemViewBounds="+itemBounds+", y="+touchY+", trackHeightWithOffset="+totalPadding+", mRow="+row+
                ", reverseY="+reversedY+", targetRow="+touchY/totalPadding);
    }

    private RecyclerView findNestedView(RecyclerView.ViewHolder holder) {
        return holder != null
                ? holder.itemView.findViewById(IdRes.recycler_view)
                : null;
    }

    private RectF viewBounds(View v) {
        return v != null
                ? new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom())
                : null;
    }

    private boolean isReversedLayout(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    private boolean shouldReverse(RecyclerView recyclerView) {
        return false;
    }

    private float reverseY(float totalHeight, float touchY, boolean isReversed) {
        return isReversed ? totalHeight - touchY : touchY;
    }

    // Calculate View's column in RecyclerView
    private int columnIndex(RecyclerView recyclerView) {
        if (shouldReverse(recyclerView)) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            return adapter != null ? adapter.getItemCount() - 1 - touchHolder.getLayoutPosition() : -1;
        }
        return touchHolder.getLayoutPosition();
    }

    void updateOffsets(PanelAdapter adapter, boolean ignoreNext) {
        // Without an item, the offsets keep their previous values, which are zero on a new
        // instance.
        if (item == null) {
            return;
        }
        // When ignoreNext is set, both neighbours are dropped, so each boundary is computed for
        // the item alone.
        previousOffset = computePrevOffset(adapter, ignoreNext);
        nextOffset = computeNextOffset(adapter, ignoreNext);
        startOffset = adapter.timestampToOffset(item.getStartTime());
        endOffset = adapter.timestampToOffset(item.getEndTime());
        // leftSpace is the room before the clip and rightSpace the room after it; for example,
        // previousOffset 100 and startOffset 160 give leftSpace 60, while endOffset 400 and
        // nextOffset 450 give rightSpace 50.
        leftSpace = startOffset - previousOffset;
        rightSpace = nextOffset - endOffset;
    }

    void clearNestedListeners() {
        if (nestedView != null) {
            // Removes every scroll listener of the nested list, not only ones tied to this anchor.
            nestedView.clearOnScrollListeners();
        }
    }

    boolean isComplete() {
        // Can be true only after the view-holder path finds a cell, since locateRow never sets
        // nestedHolder or cellBounds.
        return item != null && row != -1 && column != -1
                && nestedHolder != null && cellBounds != null;
    }

    boolean hasHolders() {
        // True only when the view-holder path ran, because locateRow is used exactly when
        // touchHolder or nestedView is null.
        return touchHolder != null
                && nestedView != null
                && itemBounds != null;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("row=").append(row).append(", ")
                .append("column=").append(column).append(", ")
                .append("position=").append(position)
                .toString();
    }
}
