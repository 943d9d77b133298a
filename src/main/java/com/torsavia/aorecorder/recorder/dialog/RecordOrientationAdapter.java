/*
 * RecyclerView adapter for the orientation option grid of OrientationRegionDialog. It starts with
 * the position saved under the "Orientation" preference as selected. Each row is bound with its
 * title, an icon chosen by position and an indicator whose background level marks the selection,
 * and taps are reported to an OnClickItemListener. Each row's layout carries its position as a
 * tag, so a single click handler serves all rows.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;

import java.util.List;

public class RecordOrientationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<String> orientations;
    private LayoutInflater inflater;
    private OnClickItemListener listener;
    /**
     * Highlighted row; read from preferences once in the constructor and afterwards changed only
     * by taps.
     */
    private int selectedPosition;

    public RecordOrientationAdapter(Context context, List<String> orientations) {
        this.context = context;
        this.orientations = orientations;
        selectedPosition = loadSavedOrientation();
        inflater = LayoutInflater.from(this.context);
    }

    private int loadSavedOrientation() {
        return SPUtils.getDefaultInt("Orientation", 0);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return orientations == null ? 0 : orientations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (orientations != null && !orientations.isEmpty()) {
            OrientationHolder holder = ((OrientationHolder) viewHolder);
            holder.itemLayout.setTag(i);
            holder.itemLayout.setOnClickListener(this);
            holder.titleView.setText(orientations.get(i));
            // Icons by position: 0 auto, 1 landscape, and any later index portrait.
            if (i == 0) {
                holder.iconView.setImageResource(R.drawable.ic_orientation_auto);
            } else if (i == 1) {
                holder.iconView.setImageResource(R.drawable.ic_orientation_landscape);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_orientation_portrait);
            }
            // Level 1 marks the selected row and 0 the rest; every bind sets one of them, so
            // rebinding after a change clears the old highlight.
            if (selectedPosition == i) {
                holder.indicatorView.getBackground().setLevel(1);
            } else {
                holder.indicatorView.getBackground().setLevel(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.b) {
            return;
        }

        // The position comes from the tag set in onBindViewHolder, an Integer unboxed here.
        int pos = (int)v.getTag();
        // Tapping the already selected row skips the refresh but still reports the position to the
        // listener.
        if(pos != selectedPosition) {
            if (orientations == null || orientations.isEmpty()) {
                return;
            }
            // Clamps to the list range: with three options, a tag of 5 would become 2.
            pos = Math.max(pos, 0);
            pos = Math.min(orientations.size() - 1, pos);
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        if (listener != null) {
            listener.onItemClick(pos);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself.
        View v = inflater.inflate(R.layout.item_orientation_option, viewGroup, false);
        return new OrientationHolder(v);
    }

    public class OrientationHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView iconView;
        public final TextView titleView;
        public final View indicatorView;

        public OrientationHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.b);
            iconView = (ImageView) itemView.findViewById(R.id.l);
            titleView = (TextView) itemView.findViewById(R.id.O);
            indicatorView = itemView.findViewById(R.id.S);
        }
    }
}
