/*
 * Applies three display modes to the cells of a RecyclerView whose adapter is a CellAdapter:
 * dimming, dragging and interactivity. It also reports the timestamp that the total cell width
 * represents. The adapter is looked up lazily from the view and then cached. Each mode change
 * updates the adapter, and dimming also recolors the attached views directly. refreshVisibleItems
 * then rebinds up to five positions on each side of the range the layout manager reports, so
 * nearby rows pick up the new state.
 */
package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CellAdapter;
import unnamed.CellClip;
import unnamed.DensityUtils;
import unnamed.Dimens;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.OffsetDrawable;

class CellSeekBarHelper {
    private CellAdapter cellAdapter;
    private RecyclerView recyclerView;
    private OffsetDrawable handleStart;
    private OffsetDrawable handleMiddle;
    private OffsetDrawable handleEnd;

    CellSeekBarHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // The three handle drawables are each wrapped with the same 2 dp offset, converted to
        // pixels.
        int offset = DensityUtils.dipToPx(context, 2);
        handleStart = new OffsetDrawable(ContextCompat.getDrawable(context, DrawableIds.HANDLE_START), offset);
        handleMiddle = new OffsetDrawable(ContextCompat.getDrawable(context, DrawableIds.HANDLE_MIDDLE), offset);
        handleEnd = new OffsetDrawable(ContextCompat.getDrawable(context, DrawableIds.HANDLE_END), offset);
    }

    private List<View> getChildViews() {
        // Snapshot of the currently attached child views, in child index order.
        List<View> list = new ArrayList<>();

        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            list.add(recyclerView.getChildAt(i));
        }

        return list;
    }

    private int getTotalCellWidth() {
        ensureCellAdapter();

        int width = 0;
        for (CellClip cell : cellAdapter.getCells()) {
            width += cell.width;
        }

        return width;
    }

    private void refreshVisibleItems() {
        final LinearLayoutManager layoutManager
                = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        final int cellCount = cellAdapter.getItemCount();
        final int preCount = 5;

        final int firstPosition = layoutManager.v2();
        final int lastPosition = layoutManager.z2();

        // refresh start items
        int firstCount = preCount;
        // When the first reported position is 0, nothing before it is rebound. Otherwise up to
        // five positions before it are rebound, fewer near the start: firstPosition 3 gives
        // preIndex -2, so 3 items from position 0 are rebound.
        if (firstPosition != 0) {
            final int preIndex = firstPosition - preCount;
            firstCount = preIndex < 0 ? firstPosition : preCount;
            cellAdapter.notifyItemRangeChanged(Math.max(preIndex, 0), firstCount);
        }

        // refresh end items
        if (lastPosition != cellCount - 1) {
            // lastIndex is the first position after the reported last one, capped at the final
            // item.
            final int lastIndex = Math.min(lastPosition + 1, cellCount - 1);
            // Fewer than preCount remaining items gives the remainder. Otherwise preCount items
            // are rebound. For example,
            // cellCount 20 and lastPosition 10 rebind 5 items from 11.
            final int lastCount = cellCount - lastIndex < preCount ? cellCount - lastIndex : preCount;
            cellAdapter.notifyItemRangeChanged(lastIndex, lastCount);
        }
    }

    private void ensureCellAdapter() {
        if (cellAdapter != null) {
            return;
        }

        // If the view has no adapter or one of another type, cellAdapter stays null.
        if (recyclerView.getAdapter() instanceof CellAdapter) {
            cellAdapter = (CellAdapter) recyclerView.getAdapter();
        }
    }

    long getCurrentTimestamp() {
        // The start and end edge cells add width but no time, so their widths are subtracted
        // before converting. 1000 px of cells with edges of 100 px each, at 50 px per second,
        // gives 16 seconds.
        return CellItemHelper.offsetConvertTimestampUs(getTotalCellWidth()
                - Dimens.getStartCellWidth() - Dimens.getEndCellWidth());
    }

    void setDimmedItems(boolean enabled) {
        ensureCellAdapter();

        List<View> views = getChildViews();
        cellAdapter.setDimmed(enabled);

        for (View childView : views) {
            ImageView imageView = childView.findViewById(IdRes.CELL_IMAGE);
            if (imageView != null) {
                final int position = recyclerView.Q0(childView);
                final CellClip info = cellAdapter.getCell(position);
                // Placeholder cells and cells with no adapter data are never darkened; when
                // dimming is off, every attached image loses its filter.
                if (info != null && enabled && !info.isPlaceholder()) {
                    // A half-transparent black filter in DARKEN mode dims the thumbnail.
                    imageView.setColorFilter(Color.argb(0x80, 0, 0, 0), PorterDuff.Mode.DARKEN);
                } else {
                    imageView.setColorFilter(null);
                }
            }
        }

        refreshVisibleItems();
    }

    void setDragEnabled(boolean enabled) {
        ensureCellAdapter();
        cellAdapter.setDragEnabled(enabled);
        refreshVisibleItems();
    }

    void setInteractive(boolean enabled) {
        ensureCellAdapter();
        cellAdapter.setInteractive(enabled);
        refreshVisibleItems();
    }

}
