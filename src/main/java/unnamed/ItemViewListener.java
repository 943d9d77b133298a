package unnamed;

import android.view.View;

import com.jalralin.graphicproc.graphicsitems.BaseItem;
import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemListener;

/**
 * The item overlay's listener as the panels write it: ItemView's events (ItemListener) handed on
 * under the panels' names. A selection change (onItemChanged) is also told as the new item being
 * clicked or selected, a double tap (onItemSwapped) as onItemDoubleTapped, a tap on the edit
 * handle (onItemTouched) as onItemEditClicked, the delete icon (onDrawEnd) as onItemDeleted, the
 * copy icon (onItemMoved) as onItemCopied. Every method does nothing unless overridden.
 */
public abstract class ItemViewListener implements ItemListener {
    @Override
    public void onItemChanged(View view, GraphicItem oldItem, GraphicItem newItem) {
        onItemChanged(view, newItem);
        onItemClick(view, newItem, oldItem);
        if (newItem instanceof BaseItem) {
            onSelectedItemChanged(view, (BaseItem) newItem);
        }
    }

    @Override
    public void onItemSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {
        onItemDoubleTapped(view, newItem);
    }

    @Override
    public void onItemTouched(View view, GraphicItem item) {
        onItemEditClicked(view, item);
    }

    /** The delete icon of the selected item. */
    @Override
    public void onDrawEnd(View view, GraphicItem item) {
        onItemDeleted(view, item);
    }

    /** The copy icon of the selected item. */
    @Override
    public void onItemMoved(View view, GraphicItem item) {
        onItemCopied(view, item);
    }

    @Override
    public void onItemSelected(GraphicItem item) {
        onItemSelected(null, item);
    }

    public void onItemChanged(View view, GraphicItem item) {
    }

    public void onItemClick(View view, GraphicItem clickedItem, GraphicItem previousItem) {
    }

    public void onSelectedItemChanged(View view, BaseItem item) {
    }

    public void onItemSelected(View view, GraphicItem item) {
    }

    public void onItemDoubleTapped(View view, GraphicItem item) {
    }

    public void onItemEditClicked(View view, GraphicItem item) {
    }

    public void onItemTouchDown(View view, GraphicItem item) {
    }

    public void onItemCopied(View view, GraphicItem item) {
    }

    public void onItemAttached(View view, GraphicItem item) {
    }

    public void onItemDetached(View view, GraphicItem item) {
    }

    public void onItemRemoved(View view, GraphicItem item) {
    }
}
