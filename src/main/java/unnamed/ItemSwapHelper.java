/*
 * Runs a long-press, drag and drop gesture that swaps two children of the container item held by
 * GraphicsManager. onTouchDown schedules longPressRunnable after the system long-press timeout.
 * When it fires, it marks the selected child as swapTarget, puts the container into swap mode and
 * adds a drag preview item. onDrag moves the preview and highlights the child under the finger.
 * onTouchEnd swaps with the child under the release point, resets the container and removes or
 * animates back the preview. longPressTriggered links these calls within one gesture.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

public class ItemSwapHelper {
    private Context context;
    private GraphicsManager itemManager;
    private ControlledGraphicItem swapTarget;
    private Runnable longPressRunnable;
    private View itemView;
    private View swapView;
    private ContainerItem topItem;
    private SwapCallback callback;
    /**
     * Set whenever the long-press runnable runs, even if it then starts no swap, and cleared by
     * onTouchDown and cancelLongPress. It makes onTouchEnd report the gesture as consumed and
     * keeps resetSelection from leaving swap mode.
     */
    private boolean longPressTriggered = false;

    private ItemSwapHelper(Context context, View itemView, SwapCallback callback) {
        if (context == null || callback == null || itemView == null) {
            throw new IllegalArgumentException("mContext or callback, displayView may not be null");
        }
        this.context = context;
        this.callback = callback;
        this.itemView = itemView;
        itemManager = GraphicsManager.getInstance(context);
        // Cached here but may be null; onTouchDown fetches it again when it is.
        topItem = itemManager.getContainerItem();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    longPressTriggered = true;
                    // A swap needs at least two children, so a container with one or none ends the
                    // long press here.
                    if (topItem == null || topItem.getChildCount() <= 1) {
                        return;
                    }
                    if (itemManager.getSelectedItem() instanceof ContainerItem) {
                        ControlledGraphicItem dragItem = topItem.getSelectedChild();
                        dragItem.setSelected(true);
                        dragItem.setHighlighted(true);
                        swapTarget = dragItem;
                        // The container remembers the dragged child as swap source; onTouchEnd
                        // clears it only after a completed swap.
                        topItem.setSwapMode(true);
                        topItem.setSwapSource(dragItem);
                        DragPreviewItem drawer = DragPreviewItem.create(context, dragItem);
                        itemManager.addItem(drawer);
                        if (callback != null) {
                            callback.onDragEnd(itemManager.getContainerItem());
                        }
                        finishSwap();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    FileLogger.error("ItemAdjustSwapHelper", "LongPressedRunnable occur exception", e);
                }
            }
        };
    }

    public static ItemSwapHelper create(Context context, View view, SwapCallback callback) {
        return new ItemSwapHelper(context, view, callback);
    }

    private void playSwapAnimation() {
        DragPreviewItem drawer = itemManager.getDragItem();
        // A missing view, a preview that is not a graphic item, or a target that is not an image
        // item skips both the return animation and the onSwapItems call.
        if (swapView == null || !ItemUtils.isGraphicItem(drawer) || itemView == null || !ItemUtils.isImageItem(swapTarget)) {
            return;
        }
        View view = swapView;
        // Posting runs the animator on the UI thread after the current message rather than inside
        // the touch handling.
        view.post(new DragReturnAnimator(context, view, itemView, swapTarget, drawer));
        if (callback != null) {
            callback.onSwapItems(swapTarget, null);
        }
    }

    private void invalidateViews() {
        View view = swapView;
        if (view != null) {
            view.postInvalidateOnAnimation();
        }
        View item = itemView;
        if (item != null) {
            item.postInvalidateOnAnimation();
        }
    }

    private void invalidateSwapView() {
        View view = swapView;
        if (view != null) {
            view.postInvalidateOnAnimation();
        }
    }

    private void finishSwap() {
        DragPreviewItem drawer = itemManager.getDragItem();
        // The start animation needs the same conditions as playSwapAnimation, but onDragStart is
        // sent to the callback either way.
        if (swapView != null && ItemUtils.isGraphicItem(drawer) && itemView != null && ItemUtils.isImageItem(swapTarget)) {
            View view = swapView;
            view.post(new DragStartAnimator(view, itemView, swapTarget, drawer));
        }
        if (callback != null) {
            callback.onDragStart(swapTarget);
        }
    }

    public void resetSelection() {
        ContainerItem topItem = itemManager.getContainerItem();
        // Swap mode is cleared only when no long press has fired in this gesture and the container
        // counts as an effect item.
        if (!longPressTriggered && ItemUtils.isEffectItem(topItem)) {
            topItem.setSwapMode(false);
        }
    }

    public boolean onPointerDown(MotionEvent ev) {
        if (itemView == null || ev == null) {
            FileLogger.debug("ItemAdjustSwapHelper", "mItemView == null || ev == null may not be null");
            return false;
        }
        // 5 == MotionEvent.ACTION_POINTER_DOWN
        if (MotionEventUtils.getActionMasked(ev) == 5) {
            // A second finger cancels the pending long press, so a multi-touch gesture never
            // starts a swap.
            itemView.removeCallbacks(longPressRunnable);
            invalidateViews();
            return true;
        }
        return false;
    }

    public boolean onTouchDown(MotionEvent ev) {
        if (itemView == null || callback == null || ev == null) {
            FileLogger.debug("ItemAdjustSwapHelper", "mItemView == null || mCallback == null || ev == null may not be null");
            return false;
        }
        if (topItem == null) {
            topItem = itemManager.getContainerItem();
        }
        if (longPressTriggered) {
            longPressTriggered = false;
        }
        // Removing before posting keeps at most one pending long-press callback on the view.
        itemView.removeCallbacks(longPressRunnable);
        itemView.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        return true;
    }

    public boolean onDrag(MotionEvent ev, float dx, float dy) {
        ContainerItem topItem = itemManager.getContainerItem();
        if (itemManager.getDragItem() == null || topItem == null) {
            return false;
        }
        if (!topItem.isSwapMode()) {
            return false;
        }
        itemManager.getDragItem().translate(dx, dy);
        // Items are scanned from the highest index down, so the topmost item under the finger
        // wins; only a ContainerItem hit highlights its selected child.
        for (int i = itemManager.getItemCount() - 1; i >= 0; i--) {
            GraphicItem graphicItem = itemManager.getItem(i);
            if (graphicItem.containsPoint(ev.getX(), ev.getY()) && graphicItem instanceof ContainerItem) {
                ((ContainerItem) graphicItem).getSelectedChild().setHighlighted(true);
                invalidateViews();
                return true;
            }
        }
        invalidateSwapView();
        return false;
    }

    public boolean onTouchEnd(MotionEvent ev) {
        if (itemView == null || ev == null) {
            FileLogger.debug("ItemAdjustSwapHelper", "mItemView == null || ev == null may not be null");
            return false;
        }
        // Releasing before the long-press timeout removes the runnable, so no swap begins.
        itemView.removeCallbacks(longPressRunnable);
        boolean touchUp = false;
        boolean swap = false;
        if (topItem != null && topItem.isSwapMode() && swapTarget != null) {
            GraphicItem destItem = null;
            for (int i = itemManager.getItemCount() - 1; i >= 0; i--) {
                GraphicItem item = itemManager.getItem(i);
                if (item.containsPoint(ev.getX(), ev.getY()) && item instanceof ContainerItem) {
                    destItem = ((ContainerItem) item).getSelectedChild();
                    break;
                }
            }
            // Dropping onto swapTarget itself or outside every container leaves the order
            // unchanged. The container is still reset, and the callback still gets onSwapItems and
            // onReset.
            if (destItem != null && destItem != swapTarget && callback != null) {
                FileLogger.debug("ItemAdjustSwapHelper", "start swap grid");
                topItem.swapChildren(swapTarget, (ControlledGraphicItem) destItem);
                itemManager.refreshItems();
                FileLogger.debug("ItemAdjustSwapHelper", "finished swap grid");
                swap = true;
            }
            topItem.setSelected(false);
            topItem.setSwapMode(false);
            topItem.setDragging(false);
            SwapCallback callback = this.callback;
            callback.onSwapItems(swapTarget, destItem);
            callback.onReset();
        }
        DragPreviewItem drawer = itemManager.getDragItem();
        // The preview is removed at once only after a real swap; otherwise playSwapAnimation
        // animates it back.
        if (ItemUtils.isGraphicItem(drawer) && swap && topItem != null) {
            topItem.setSwapSource(null);
            itemManager.removeItem(drawer);
        } else {
            playSwapAnimation();
        }
        invalidateViews();
        // Example: a quick tap returns false, while a long press that ends without a swap still
        // returns true.
        if (swap || longPressTriggered) {
            touchUp = true;
        }
        return touchUp;
    }

    public void cancelLongPress() {
        if (longPressRunnable == null || itemView == null || longPressTriggered) {
            FileLogger.debug("ItemAdjustSwapHelper", "remove runnable failed: mLongPressedRunnable == null || mItemView == null");
        }
        longPressTriggered = false;
        itemView.removeCallbacks(longPressRunnable);
    }

    public void setSwapItem(GraphicItem item) {
        FileLogger.debug("ItemAdjustSwapHelper", "set swap image item=" + item);
        // Items that are not image items are ignored and the previous target is kept.
        if (ItemUtils.isImageItem(item)) {
            swapTarget = (ControlledGraphicItem) item;
        }
    }

    public void setSwapView(View swapView) {
        this.swapView = swapView;
    }

    public interface SwapCallback {
        void onReset();

        void onSwapItems(GraphicItem src, GraphicItem dst);

        void onDragStart(GraphicItem item);

        void onDragEnd(GraphicItem item);
    }
}
