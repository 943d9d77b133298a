package unnamed;

import android.view.View;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemListener;

/**
 * An ItemListener for panels that edit the touched item: a double tap asks to edit it again
 * (onItemReedit), and a touch that changes the selection reports the items before and after it
 * (onItemSelectionChanged). Every method does nothing unless overridden.
 */
public abstract class ItemEditListener implements ItemListener {

    @Override
    public void onItemSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {
        if (newItem != null) {
            onItemReedit(view, newItem);
        }
    }

    @Override
    public void onItemChanged(View view, GraphicItem oldItem, GraphicItem newItem) {
        onItemSelectionChanged(view, oldItem, newItem);
    }

    public void onItemReedit(View view, GraphicItem item) {
    }

    /** The item was moved, turned or resized by touch. */
    public void onItemModified(View view, GraphicItem item) {
    }

    /** The item is to be mirrored. */
    public void onItemMirror(View view, GraphicItem item) {
    }

    /** The item was mirrored. */
    public void onItemMirrorDone(View view, GraphicItem item) {
    }

    @Override
    public void onItemLocked(View view, GraphicItem item) {
        onItemModified(view, item);
    }

    @Override
    public void onItemRotated(View view, GraphicItem item) {
        onItemModified(view, item);
    }

    @Override
    public void onItemScaled(View view, GraphicItem item) {
        onItemModified(view, item);
    }

    public void onItemSelectionChanged(View view, GraphicItem clickItem, GraphicItem releaseItem) {
    }
}
