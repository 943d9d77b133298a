/*
 * Adds a fixed gap before every item but the first, as a left offset in a horizontal list or a top
 * offset in a vertical one.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap between the items of a list, across (horizontal) or down it.
 */
public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean horizontal;

    public LinearSpacingDecoration(int spacing, boolean horizontal) {
        this.spacing = spacing;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no gap. So three items with spacing 8 gain 16 pixels
        // in all, with nothing before the first.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        if (horizontal) {
            outRect.left = spacing;
        } else {
            outRect.top = spacing;
        }
    }
}
