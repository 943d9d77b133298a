/*
 * Shows a list of recording options as selectable rows and remembers which row is chosen. The
 * `mode` value picks one of three stored keys ("Resolution", "Quality" or "Fps"). The constructor
 * reads the stored index for that key, and `onBindViewHolder` highlights the row at that index. A
 * tap saves the new index, refreshes every row and passes the position and mode to the registered
 * listener.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;

import java.util.List;

public class RecordParaAdapter extends RecyclerView.Adapter<RecordParaAdapter.MyViewHolder> implements View.OnClickListener {

    private Context context;
    private List<String> items;
    // 0 = resolution, 1 = quality, 2 = fps
    private int mode;
    /**
     * Index of the highlighted row, kept equal to the value stored under the current mode's key;
     * it is not checked against the list size when loaded.
     */
    private int selectedIndex;
    private LayoutInflater inflater;

    public RecordParaAdapter(Context context, List<String> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        selectedIndex = loadSelectedIndex();
        inflater = LayoutInflater.from(context);
    }

    private int loadSelectedIndex() {
        switch (mode) {
            case 0:
                // With no stored resolution, the default index is 2 when `AppConfig` reports sound
                // enabled and 1 otherwise.
                return SPUtils.getDefaultInt("Resolution", AppConfig.getInstance().isSoundEnabled() ? 2 : 1);
            case 1:
                return SPUtils.getDefaultInt("Quality", 0);
            case 2:
                return SPUtils.getDefaultInt("Fps", 0);
            default:
                return 0;
        }
    }

    /**
     * A mode other than 0, 1 or 2 stores nothing, so that adapter's selection lasts only as long
     * as the adapter.
     */
    private void saveSelectedIndex(int selectedIndex) {
        switch (mode) {
            case 0:
                SPUtils.putDefaultInt("Resolution", selectedIndex);
                break;
            case 1:
                SPUtils.putDefaultInt("Quality", selectedIndex);
                break;
            case 2:
                SPUtils.putDefaultInt("Fps", selectedIndex);
                break;
        }
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        String str = items.get(position);

        // Only modes 0 and 2 set `labelView` visible; other modes leave it in whatever state the
        // reused holder had.
        if (mode == 0) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.clickArea.setVisibility(View.VISIBLE);
            holder.valueText.setText(items.get(position));
        } else if (mode == 2) {
            // In fps mode the "120FPS" and "90FPS" rows are hidden but still counted by
            // `getItemCount`, so positions of later rows stay aligned with the stored index.
            if ("120FPS".equals(str) || "90FPS".equals(str)) {
                holder.labelView.setVisibility(View.GONE);
                holder.clickArea.setVisibility(View.GONE);
            } else {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.clickArea.setVisibility(View.VISIBLE);
                holder.valueText.setText(items.get(position));
            }
        } else {
            holder.clickArea.setVisibility(View.VISIBLE);
            holder.valueText.setText(items.get(position));
        }

        // The position is stored on the tapped view so `onClick` can read it back; one listener
        // serves every row.
        holder.clickArea.setTag(position);
        holder.clickArea.setOnClickListener(this);

        // Each bind recomputes both background and text colour, so a reused holder cannot keep a
        // stale highlight.
        if (selectedIndex == position) {
            holder.clickArea.setBackground(context.getResources().getDrawable(R.drawable.bg_record_para_selected));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.record_para_selected));
        } else {
            holder.clickArea.setBackground(context.getResources().getDrawable(R.drawable.bg_record_para_normal));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.record_para_normal));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_record_para, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View labelView;
        public View clickArea;
        public TextView summaryText;
        public TextView valueText;

        public MyViewHolder(View root) {
            super(root);
            labelView = root.findViewById(R.id.f);
            clickArea = root.findViewById(R.id.b);
            summaryText = (TextView) root.findViewById(R.id.p);
            valueText = (TextView) root.findViewById(R.id.q);
        }
    }

    private OnClickItemListener listener;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public interface OnClickItemListener {
        void onItemClick(int position, int mode);
    }

    /**
     * Only views with id `b` are handled, which is the `clickArea` each bind registers.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b) {
            int position = (Integer) v.getTag();
            if (position != selectedIndex) {
                if (items == null || items.isEmpty()) {
                    return;
                }
                // Clamps the position into the list range, e.g. a tag of 5 with 3 items becomes 2
                // before it is saved.
                position = Math.max(position, 0);
                position = Math.min(items.size() - 1, position);
                saveSelectedIndex(position);
                selectedIndex = position;
                // Redraws every row so the previously highlighted row loses its selected style.
                notifyDataSetChanged();
            }
            // The listener fires even when the tapped row was already selected, with the same
            // position and mode.
            if (listener != null) {
                listener.onItemClick(position, mode);
            }
        }
    }
}
