/*
 * Shows one text tab per category in a RecyclerView and remembers which tab is selected. Each tab
 * is built in code, labelled from names where that array reaches its position, and coloured by
 * whether it is selected. A click moves the selection, redraws all tabs, then tells the listener
 * the new position.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The transition panel's tabs (one per TransitionCategory, named from R.array.transition_tab_name). */
public class TransitionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTabClickListener {
        void onCategorySelected(int position);
    }

    private final List<TransitionCategory> categories;
    private final String[] names;
    private final Activity activity;
    private final OnTabClickListener listener;
    private int selectedPosition;

    public TransitionTabAdapter(List<TransitionCategory> categories, String[] names, Activity activity,
                                OnTabClickListener listener) {
        this.categories = categories;
        this.names = names;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Rebinds every tab, so the old tab loses its highlight and the new one gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(tab) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        // Positions past the end of names fall back to the category's own name, so names may be
        // shorter than categories.
        tab.setText(position < names.length ? names[position] : categories.get(position).getName());
        tab.setTextColor(position == selectedPosition ? 0xFFFFC107 : 0xFFB0BEC5);
        tab.setOnClickListener(v -> {
            // The position is read when the click happens, because the bound position goes stale
            // once items move; clicks at NO_POSITION are ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            setSelectedPosition(pos);
            if (listener != null) listener.onCategorySelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs.
        return categories == null ? 0 : categories.size();
    }
}
