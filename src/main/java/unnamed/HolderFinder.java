package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.layouts.PanelAdapter;

/**
 * Finds the holders and cells of the track panel's rows under a touch, and makes the default look
 * of the panel's slider.
 */
public final class HolderFinder {

    private HolderFinder() {
    }

    public static RecyclerView.ViewHolder findViewHolderUnder(RecyclerView view, float x, float y) {
        View child = view.findChildViewUnder(x, y);
        return child != null ? view.getChildViewHolder(child) : null;
    }

    /**
     * The cell's bounds in its row, across the row's scroll.
     */
    public static RectF getCellBounds(PanelAdapter adapter, RecyclerView nestedView, RecyclerView.ViewHolder holder,
                                      int row, int column) {
        if (holder == null || holder.itemView == null) {
            return null;
        }
        View item = holder.itemView;
        return new RectF(nestedView.getLeft() + item.getLeft(), item.getTop(),
                nestedView.getLeft() + item.getRight(), item.getBottom());
    }

    public static ClipItem createSliderState(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        ClipItem state = new ClipItem();
        state.width = Math.round(32 * density);
        state.height = Math.round(32 * density);
        state.textSize = Math.round(12 * context.getResources().getDisplayMetrics().scaledDensity);
        state.fillColor = Color.WHITE;
        return state;
    }
}
