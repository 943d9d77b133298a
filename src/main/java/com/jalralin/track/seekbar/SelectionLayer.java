package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseOverlay;
import unnamed.CellItem;
import unnamed.CellItemAdapter;
import unnamed.ClipManager;
import unnamed.TimelinePositionHelper;

/**
 * The frame around the selected clip on the main seek bar, with a handle on each side. Dragging a
 * handle trims the clip's start or end: the seek bar is told the trimmed time and length as the
 * handle moves, and the result when it is let go. It also keeps what the seek bar allows (seeking,
 * zooming, selecting) and the state of a zoom.
 */
public class SelectionLayer extends BaseOverlay {

    /**
     * Told what the selection frame does.
     */
    public interface Callback {
        void onCellBoundsChanged(int position, RectF rect);

        void onRequestRedraw(BaseOverlay layer);

        void onGestureFinished();

        /**
         * A handle moved: timestamp is the new trim point within the clip, duration the clip's
         * new length.
         */
        void onSeekProgress(int position, long timestamp, long duration);

        /**
         * A handle was let go at the trim point timestamp, leaving a clip of length duration.
         */
        void onPencilMove(int position, long timestamp, long duration);

        void onClipFocusChanged(int clipIndex);

        void onCellChanged(int position);

        /**
         * A drag begins: start is true for the start handle.
         */
        void onVolumeChanged(int position, boolean start);

        void onTrackDrag(int clipIndex);
    }

    static final int HANDLE_NONE = 0;
    static final int HANDLE_START = 1;
    static final int HANDLE_END = 2;
    /**
     * The shortest a trim leaves a clip.
     */
    static final long MIN_DURATION_US = 100000;

    private final TimelineSeekBar seekBar;
    private final Callback callback;
    private final ClipManager clipManager;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private final float touchSlop;
    private final RectF startHandle = new RectF();
    private final RectF endHandle = new RectF();
    private boolean allowSeek = true;
    private boolean allowZoom = true;
    private boolean allowSelected = true;
    private boolean zooming;
    private boolean zoomFinishing;
    private int dragHandle = HANDLE_NONE;
    private float dragDelta;
    private long lastTimestamp;
    private long lastDuration;
    private int lastCell = -1;

    public SelectionLayer(Context context, TimelineSeekBar seekBar, ClipManager clipManager,
                          SeekBarClipHelper clipHelper, TimelinePositionHelper positionHelper) {
        super(context);
        this.seekBar = seekBar;
        this.callback = seekBar;
        this.clipManager = clipManager;
        handleWidth = dpToPx(context, 12);
        touchSlop = dpToPx(context, 8);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dpToPx(context, 2));
        framePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * The screen rect of the cells of clip clipIndex that are laid out now, or null.
     */
    public static RectF clipBounds(RecyclerView bar, int clipIndex) {
        if (clipIndex < 0 || !(bar.getAdapter() instanceof CellItemAdapter)) {
            return null;
        }
        CellItemAdapter adapter = (CellItemAdapter) bar.getAdapter();
        RectF rect = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            CellItem cell = adapter.getItem(bar.getChildAdapterPosition(child));
            if (cell != null && cell.clipIndex == clipIndex) {
                RectF bounds = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (rect == null) {
                    rect = bounds;
                } else {
                    rect.union(bounds);
                }
            }
        }
        return rect;
    }

    public void setSelectedClip(int clipIndex) {
        dragHandle = HANDLE_NONE;
        dragDelta = 0;
        setSelectedIndex(clipIndex);
        refreshHandleBounds();
    }

    /**
     * The selected clip's frame on screen, with a running trim applied; null without one.
     */
    public RectF getSelectedRect() {
        RectF rect = clipBounds(seekBar, selectedIndex);
        if (rect == null) {
            return null;
        }
        if (dragHandle == HANDLE_START) {
            rect.left = Math.min(rect.left + dragDelta, rect.right);
        } else if (dragHandle == HANDLE_END) {
            rect.right = Math.max(rect.right + dragDelta, rect.left);
        }
        return rect;
    }

    public boolean isInSelectedCell(float x, float y) {
        RectF rect = getSelectedRect();
        return rect != null && rect.contains(x, y);
    }

    public boolean isHandleVisible() {
        return hasSelection() && allowSelected;
    }

    public boolean containsHandle(float x, float y) {
        refreshHandleBounds();
        return inflated(startHandle).contains(x, y) || inflated(endHandle).contains(x, y);
    }

    private RectF inflated(RectF rect) {
        RectF r = new RectF(rect);
        r.inset(-touchSlop, -touchSlop);
        return r;
    }

    public void startDrag(float x, float y) {
        refreshHandleBounds();
        if (inflated(startHandle).contains(x, y)) {
            dragHandle = HANDLE_START;
        } else if (inflated(endHandle).contains(x, y)) {
            dragHandle = HANDLE_END;
        } else {
            dragHandle = HANDLE_NONE;
        }
        dragDelta = 0;
        lastCell = -1;
    }

    public void onDragStarted() {
        callback.onClipFocusChanged(selectedIndex);
        callback.onVolumeChanged(selectedIndex, dragHandle == HANDLE_START);
    }

    public boolean isHandleDragging() {
        return dragHandle != HANDLE_NONE;
    }

    /**
     * Moves the dragged handle by dx, keeping the clip at least MIN_DURATION_US long and within
     * its length.
     */
    public void dragBy(float x, float dx) {
        if (!isHandleDragging()) {
            return;
        }
        long duration = clipManager.getClipDuration(selectedIndex);
        float minWidth = CellItemHelper.timestampUsConvertOffset(MIN_DURATION_US);
        float fullWidth = CellItemHelper.timestampUsConvertOffset(duration);
        dragDelta += dx;
        if (dragHandle == HANDLE_START) {
            dragDelta = Math.max(0, Math.min(dragDelta, fullWidth - minWidth));
            lastTimestamp = CellItemHelper.offsetConvertTimestampUs(dragDelta);
            lastDuration = duration - lastTimestamp;
        } else {
            dragDelta = Math.min(0, Math.max(dragDelta, minWidth - fullWidth));
            lastDuration = duration + CellItemHelper.offsetConvertTimestampUs(dragDelta);
            lastTimestamp = lastDuration;
        }
        int cell = (int) (Math.abs(dragDelta) / Math.max(1, unnamed.Dimens.getCellWidth()));
        if (cell != lastCell) {
            lastCell = cell;
            callback.onCellChanged(selectedIndex);
        }
        callback.onSeekProgress(selectedIndex, lastTimestamp, lastDuration);
        callback.onRequestRedraw(this);
    }

    public void finishDrag() {
        if (isHandleDragging()) {
            callback.onPencilMove(selectedIndex, lastTimestamp, lastDuration);
        }
        dragHandle = HANDLE_NONE;
        dragDelta = 0;
        callback.onGestureFinished();
        invalidate();
    }

    public void clearDragState() {
        dragHandle = HANDLE_NONE;
        dragDelta = 0;
    }

    public void clearTouchState() {
        lastCell = -1;
    }

    /**
     * Cell positions are read from the laid-out views, which already follow the scroll.
     */
    public float getScrollOffset() {
        return 0;
    }

    public boolean isFollowingScroll() {
        return hasSelection();
    }

    @Override
    public void onScrolled(float dx) {
        super.onScrolled(dx);
        refreshHandleBounds();
    }

    public void refreshHandle() {
        invalidate();
    }

    /**
     * Places the handles beside the selected clip and tells the seek bar its frame.
     */
    public void refreshHandleBounds() {
        RectF rect = getSelectedRect();
        if (rect == null) {
            startHandle.setEmpty();
            endHandle.setEmpty();
            return;
        }
        startHandle.set(rect.left - handleWidth, rect.top, rect.left, rect.bottom);
        endHandle.set(rect.right, rect.top, rect.right + handleWidth, rect.bottom);
        callback.onCellBoundsChanged(selectedIndex, rect);
    }

    @Override
    public void onDataChanged() {
        refreshHandleBounds();
        invalidate();
    }

    @Override
    public void onZoomStart() {
        super.onZoomStart();
        zooming = true;
    }

    @Override
    public void onZoomEnd() {
        super.onZoomEnd();
        zooming = false;
    }

    public boolean isZooming() {
        return zooming;
    }

    public boolean isZoomFinishing() {
        return zoomFinishing;
    }

    public void setZoomFinishing(boolean finishing) {
        zoomFinishing = finishing;
    }

    public boolean isAllowSeek() {
        return allowSeek;
    }

    public void setAllowSeek(boolean allow) {
        allowSeek = allow;
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }

    public void setAllowZoom(boolean allow) {
        allowZoom = allow;
    }

    public boolean isAllowSelected() {
        return allowSelected;
    }

    public void setAllowSelected(boolean allow) {
        allowSelected = allow;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = getSelectedRect();
        if (rect == null) {
            return;
        }
        float inset = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, framePaint);
        canvas.drawRect(rect.left - handleWidth, rect.top, rect.left, rect.bottom, handlePaint);
        canvas.drawRect(rect.right, rect.top, rect.right + handleWidth, rect.bottom, handlePaint);
    }
}
