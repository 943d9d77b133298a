/*
 * Drag callback for an item moved between a header view and a footer view. Subclasses supply the
 * dragged, header and footer views. The range and clamping math compares the header's height with
 * the footer's height plus the dragged item's height. The selected item for the outside-area test
 * comes from the GraphicsManager instance for the context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;
import com.jalralin.graphicproc.graphicsitems.ItemView;

public abstract class DraggedItemCallback implements DragFrameLayout.DragCallback {
    private final String tag;
    private Context context;
    private GraphicsManager graphicsManager;
    public abstract ItemView getDraggedView();

    public abstract View getFooterView();

    public abstract View getHeaderView();

    public DraggedItemCallback(Context context) {
        this.tag = "DraggedCallback";
        this.context = context;
        this.graphicsManager = GraphicsManager.getInstance(context);
    }

    @Override
    public boolean isDraggableAt(float x, float y) {
        return ItemUtils.isTouchingItem(this.context, x, y);
    }

    @Override
    public boolean isOutsideDragArea(float x, float y) {
        ItemView currentItemView = getDraggedView();
        GraphicItem graphicItem = this.graphicsManager.getSelectedItem();
        // True only when the selected item passes isAudioItem, a dragged view exists, and the
        // point is on its controls or inside the item. Every other case is false.
        return ItemUtils.isAudioItem(graphicItem) && currentItemView != null && (currentItemView.isOnControl(x, y) || graphicItem.containsPoint(x, y));
    }

    @Override
    public boolean isLockedAt(float x, float y) {
        return false;
    }

    @Override
    public int getDragRange() {
        View currentItemView = getDraggedView();
        View topView = getHeaderView();
        View bottomView = getFooterView();
        // If any of the three views is missing, the drag range is 0.
        if (bottomView == null || topView == null || currentItemView == null) {
            return 0;
        }
        // Range is 100 only when the header is no taller than footer plus item. For example, 800 -
        // 200 - 700 = -100 gives 100, while any positive leftover gives 0.
        int emptyHeight = topView.getHeight() - bottomView.getHeight() - currentItemView.getHeight();
        if (emptyHeight <= 0) {
            return 100;
        }
        return 0;
    }

    @Override
    public int clampTop(int top, int dy) {
        int maxTop;
        View currentItemView = getDraggedView();
        View topView = getHeaderView();
        View bottomView = getFooterView();
        // If any view is missing, every top clamps to 0.
        if (bottomView == null || topView == null || currentItemView == null) {
            return 0;
        }
        // Result is min(max(top, minTop), 0), and dy is ignored. With header 1000, footer 200 and
        // item 900, minTop is -100, so top -150 becomes -100 and top 50 becomes 0.
        int minTop = topView.getHeight() - bottomView.getHeight() - currentItemView.getHeight();
        if (top < minTop) {
            maxTop = minTop;
        } else {
            maxTop = Math.max(top, minTop);
        }
        return Math.min(maxTop, 0);
    }

    @Override
    public void onLockedItemChanged(boolean locked) {
        ItemView currentItemView = getDraggedView();
        if (currentItemView != null) {
            currentItemView.setLockSelection(locked);
        }
    }
}
