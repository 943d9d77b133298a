/*
 * Shows OptionItem rows in a RecyclerView and marks one selected position by setting the icon
 * drawable's level to 1 on that row and 0 on the rest. The adapter is the click listener of every
 * row container, and the row's position reaches onClick through the container's tag. A click on a
 * locked item shows a toast and stops; otherwise a changed position is stored and all rows
 * rebound, and the listener, if set, gets the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> implements View.OnClickListener {
    private Context context;
    private List<OptionItem> items;
    private LayoutInflater inflater;

    /**
     * Starts at 0 as an int field default, so the first row shows as selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition;
    private int mode;

    private OnItemSelectedListener listener;

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.item_container) {
            int pos = (int) v.getTag();
            if (items != null && !items.isEmpty()) {
                final OptionItem item = items.get(pos);
                if (item.isLocked()) {
                    ToastUtils.show(context, context.getString(R.item_unavailable));
                    return;
                }
                // Clamping keeps the index within the list; for 5 items a pos of 7 would become
                // min(4, 7) = 4. The listener below still fires when the selected row is clicked
                // again.
                if (pos != selectedPosition) {
                    pos = Math.max(pos, 0);
                    pos = Math.min(items.size() - 1, pos);
                    setSelectedPosition(pos);
                    // Every row is rebound so both the old and the new selected icon change level.
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onItemSelected(pos);
                }
            }
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView primaryText;
        public TextView secondaryText;
        public View container;

        public OptionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.item_container);
            icon = itemView.findViewById(IdRes.iv_icon);
            secondaryText = itemView.findViewById(IdRes.tv_secondary);
            primaryText = itemView.findViewById(IdRes.tv_primary);
        }
    }

    public OptionAdapter(Context context, List<OptionItem> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        if (items == null || items.isEmpty()) return;
        final OptionItem item = items.get(position);
        // The tag is rewritten on each bind because view holders are recycled for other positions.
        holder.container.setTag(position);
        holder.container.setOnClickListener(this);

        holder.primaryText.setText(item.getName());
        // In mode 0 a locked item hides its primary text with INVISIBLE, which keeps its space,
        // and uses the disabled text color for the secondary text; other modes show the item's
        // detail and skip lock styling.
        if(mode == 0){
            if (item.isLocked()) {
                holder.primaryText.setVisibility(View.INVISIBLE);
                holder.secondaryText.setTextColor(context.getResources()
                        .getColor(ColorRes.disabled_text));
            } else {
                holder.primaryText.setVisibility(View.VISIBLE);
                holder.secondaryText.setTextColor(context.getResources()
                        .getColor(AppColorRes.normal_text));
            }
            holder.secondaryText.setText(item.getDescription());
        }else {
            holder.secondaryText.setText(item.getDetail());
        }

        final int mPosition = selectedPosition;
        final Drawable drawable = holder.icon.getDrawable();
        if (mPosition == position) {
            drawable.setLevel(1);
        } else {
            drawable.setLevel(0);
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(LayoutIds.item_option, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only stores the value; the caller must refresh rows for the icons to change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
