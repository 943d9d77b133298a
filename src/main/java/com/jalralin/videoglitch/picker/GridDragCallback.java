/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper: a long press starts a drag in
 * all four directions, and swiping is off. Each accepted move reaches the move listener as adapter
 * positions; a listener that also implements DragListener hears every selection state change and
 * the drop, and a view holder implementing DragStateListener is told when its drag starts and
 * finishes.
 */
package com.jalralin.videoglitch.picker;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDragCallback extends ItemTouchHelper.Callback {
    private OnItemMovedListener moveListener;
    /**
     * Alpha put back on the item view when a drag ends; it is set only here, so it stays fully
     * opaque.
     */
    private float dragAlpha = 1f;

    public interface OnItemMovedListener {
        void onItemMoved(int fromPos, int toPos);
    }

    /** An adapter that also hears when a drag picks an item up and when it lets it go. */
    public interface DragListener extends OnItemMovedListener {
        void onItemSelected(int actionState);

        void onItemCleared(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface DragStateListener {
        void onDragStarted();

        void onDragFinished();
    }

    public GridDragCallback(OnItemMovedListener listener) {
        this.moveListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid and list layouts both get all four drag directions and no swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // These hold view types, not positions: a drag is refused across different view types, and
        // only a same-type move reaches the listener, with the holders' adapter positions.
        final int fromPos = source.getItemViewType();
        final int toPos = target.getItemViewType();
        if (fromPos != toPos) {
            return false;
        }
        moveListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the item moved to the target's position.
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as a drag start here, since swiping is disabled.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStarted();
            }
        }
        // Forwarded for every state, including ACTION_STATE_IDLE when the drag ends.
        if (moveListener instanceof DragListener) {
            ((DragListener) moveListener).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the superclass resets the view, so the calls below see the item at full alpha
        // and the adapter position where it was dropped.
        viewHolder.itemView.setAlpha(dragAlpha);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragFinished();
        }
        if (moveListener instanceof DragListener) {
            ((DragListener) moveListener).onItemCleared(viewHolder, viewHolder.getAdapterPosition());
        }
    }
}
