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

    public void onItemSelectionChanged(View view, GraphicItem clickItem, GraphicItem releaseItem) {
    }
}
