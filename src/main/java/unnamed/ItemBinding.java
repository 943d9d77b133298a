/*
 * Holds the views of one item_selectable row. inflate() inflates the layout and the constructor
 * looks up the container, label, icon and selection indicator once, so adapters reuse these fields
 * instead of searching again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding of item_selectable, one row of the shake action list.
 */
public final class ItemBinding {
    public final View root;
    public final View itemContainer;
    public final TextView labelText;
    public final ImageView iconImage;
    public final View selectedIndicator;

    /**
     * Any of the four ids missing from the layout leaves that field null.
     */
    private ItemBinding(View root) {
        this.root = root;
        itemContainer = root.findViewById(R.id.item_container);
        labelText = root.findViewById(R.id.label_text);
        iconImage = root.findViewById(R.id.icon_image);
        selectedIndicator = root.findViewById(R.id.selected_indicator);
    }

    public View getRoot() {
        return root;
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemBinding(inflater.inflate(R.layout.item_selectable, parent, attachToParent));
    }
}
