package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.graphicproc.graphicsitems.ItemView;

/**
 * Lets the user drag an item panel (text, sticker) up or down over the preview, so an item the panel
 * covers can be seen: the drag runs between the panel's place and as far up as the panel covers the
 * item view, and starts only on the panel's content. The panel names its views by overriding the
 * getters (each has the name the panels use and falls back to the other name).
 */
public abstract class ItemDragCallback implements DragFrameLayout.DragCallback {
    protected final Context context;

    public ItemDragCallback(Context context) {
        this.context = context;
    }

    /** The panel's own view. */
    public View getRootView() {
        return null;
    }

    public View getFragmentView() {
        return getRootView();
    }

    /** The part of the panel the drag starts on. */
    public View getTextContainerView() {
        return null;
    }

    public View getContainerView() {
        return getTextContainerView();
    }

    public View getEditTextView() {
        return null;
    }

    public ItemView getItemView() {
        return null;
    }

    public View getItemAnchorView() {
        return getItemView();
    }

    private static Rect screenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    public int clampTop(int top, int dy) {
        return Math.max(-getDragRange(), Math.min(0, top));
    }

    /** How far the panel covers the item view: the panel can go up by this much. */
    @Override
    public int getDragRange() {
        View panel = getFragmentView();
        View anchor = getItemAnchorView();
        if (panel == null || anchor == null) {
            return 0;
        }
        return Math.max(0, screenRect(anchor).bottom - screenRect(panel).top);
    }

    @Override
    public boolean isOutsideDragArea(float rawX, float rawY) {
        View container = getContainerView();
        return container == null || !screenRect(container).contains((int) rawX, (int) rawY);
    }

    @Override
    public boolean isLockedAt(float x, float y) {
        return false;
    }

    @Override
    public boolean isDraggableAt(float x, float y) {
        return !isOutsideDragArea(x, y);
    }

    @Override
    public void onLockedItemChanged(boolean enabled) {
    }
}
