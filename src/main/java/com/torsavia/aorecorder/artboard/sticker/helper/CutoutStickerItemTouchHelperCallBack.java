/*
 * Connects RecyclerView's ItemTouchHelper gestures to an ItemStateListener so a sticker list can
 * be reordered. Every row except adapter position 0 can be dragged in four directions, and moves
 * succeed only when the listener's moveItem accepts them. While a drag is drawn, the callback
 * stores the dragged row's adapter position and on-screen Y in shared fields. onSelectedChanged
 * reports those values through onDragFinished once the selection returns to idle. The row
 * background switches to the dragging color on selection and back to the idle color in clearView.
 */
package com.torsavia.aorecorder.artboard.sticker.helper;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;

public class CutoutStickerItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private ItemStateListener listener;
    /**
     * Reused buffer for getLocationOnScreen, where index 1 holds the Y coordinate; it keeps the
     * last drag frame's value until the next drag overwrites it.
     */
    private int[] screenLocation = new int[2];
    /**
     * Stays -1 until the first drag frame is drawn and is not reset when a drag ends.
     */
    private int draggedPosition = -1;

    /**
     * Leaves listener null, so every listener call is skipped and onMove returns false.
     */
    public CutoutStickerItemTouchHelperCallBack() {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // reset item background
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundResource(R.color.artboard_pick_item_idle);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Position 0 gets no flags, so the first row never moves; any other row, for example
        // position 3, gets UP, DOWN, LEFT and RIGHT drag flags and zero swipe flags.
        return position == 0 ? makeMovementFlags(0, 0) : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if(listener != null) {
            // The boolean result decides whether the helper treats this step of the drag as a
            // completed move.
            return listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if(listener != null) {
            // The listener's boolean result is ignored here.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }


    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // while dragging, track the item's position and on-screen location
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                break;
            case ItemTouchHelper.ACTION_STATE_DRAG:
                // Rewritten on every drag frame, so after several moves it holds the row's latest
                // adapter position.
                draggedPosition = viewHolder.getAdapterPosition();
                // Read after super.onChildDraw has applied the drag offset, so the Y reflects
                // where the row is currently drawn.
                viewHolder.itemView.getLocationOnScreen(screenLocation);
                if (listener != null) {
                    listener.onDragging(screenLocation[1]);
                }
                break;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //notify listener that an item was selected
            if (listener != null) {
                listener.onItemSelected();
            }
            // Tints the selected row; clearView restores the idle color when the gesture ends.
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.artboard_pick_item_dragging));
        } else if (viewHolder == null) {
            //notify listener that dragging finished
            if (listener != null) {
                // In the idle state the helper passes a null holder, so the values reported here
                // come from the last drag frame.
                listener.onDragFinished(draggedPosition, screenLocation[1]);
            }
        }
    }

    @Override
    public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize,
                                            int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        // Returning 0 stops the helper from auto-scrolling the list when a row is dragged near its
        // edges.
        return 0;
    }

    public interface ItemStateListener {
        void onItemSelected();

        boolean moveItem(int from, int to);

        boolean onItemSwiped(int position);

        void onDragging(int y);

        void onDragFinished(int position, int finalY);
    }

    /**
     * The only constructor that sets the listener that receives drag and move events.
     */
    public CutoutStickerItemTouchHelperCallBack(ItemStateListener listener) {
        this.listener = listener;
    }
}
