/*
 * Shows a list of option strings as selectable rows for one recording setting and keeps the chosen
 * row in default preferences. The mode fixed at construction picks the preference key: mode 3 uses
 * "Orientation" and mode 4 uses "CountdownBeforeStart", while other modes neither load nor store.
 * It also picks the row layout: mode 3 gets an icon tile per option, and every other mode gets a
 * text row with a check mark. Each bound row's root carries its position as a tag, so a tap
 * reaches onClick. onClick stores the new index, redraws the list and then tells the
 * OnClickItemListener.
 */
package com.torsavia.aorecorder.recorder.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.R;

import java.util.List;

/**
 * 记录方向，延迟录制等一类只选择一个参数
 */

public class RecordSingleParaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Both onCreateViewHolder and onBindViewHolder branch on this value, so the cast in binding
     * always gets the holder class that creation built.
     */
    private int mode;

    private Context context;
    /**
     * Starts from the stored preference; if that stored number is not a row position, no row looks
     * selected until the first tap.
     */
    private int selectedIndex;
    private List<String> items;
    int selectedColor;
    int normalColor;
    Drawable selectedBackground;

    /**
     * 12 dp converted to pixels, used for the side and bottom margins of the last text row.
     */
    private final int margin;

    private LayoutInflater inflater;
    private OnClickItemListener clickListener;

    Typeface mediumTypeface;
    Typeface regularTypeface;

    public RecordSingleParaAdapter(Context context, List<String> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        // Read before any row is bound, so the first layout already marks the stored choice.
        this.selectedIndex = loadSelectedIndex();
        inflater = LayoutInflater.from(context);
        selectedBackground = context.getResources().getDrawable(R.drawable.bg_single_para_selected);
        selectedColor = context.getResources().getColor(R.color.single_para_selected);
        normalColor = context.getResources().getColor(R.color.single_para_normal);
        margin = UIUtils.dp2px(context, 12f);
        // Selected rows use the medium weight and the others use the regular one; both are built
        // once here rather than on every bind.
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * When nothing is stored, mode 3 defaults to 0 and mode 4 defaults to 1; any other mode always
     * starts at 0.
     */
    private int loadSelectedIndex() {
        int selectedIndex = 0;
        switch (mode) {
            case 3:// 横竖屏模式
                return SPUtils.getDefaultInt("Orientation", 0);
            case 4:// 延迟录制
                return SPUtils.getDefaultInt("CountdownBeforeStart", 1);
        }
        return selectedIndex;
    }

    /**
     * For mode 3 the value is also pushed into AppConfig, so the running configuration follows the
     * saved one. Modes other than 3 and 4 keep the choice only in memory.
     */
    private void saveSelectedIndex(int index) {
        switch (mode) {
            case 3:// 横竖屏模式，同时更新AppConfig
                SPUtils.putDefaultInt("Orientation", index);
                AppConfig.getInstance().setOrientation(index);
                break;
            case 4:// 延迟录制
                SPUtils.putDefaultInt("CountdownBeforeStart", index);
                break;
        }
    }

    public void setOnClickItemListener(OnClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never asked for one.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.isEmpty())
            return;
        if (mode == 3) {
            OrientationHolder oHolder = (OrientationHolder) holder;
            // The position is boxed into an Integer tag, which onClick unboxes back to an index.
            oHolder.root.setTag(position);
            oHolder.root.setOnClickListener(this);
            oHolder.title.setText(items.get(position));
            // The icon is picked by position: 0 is auto, 1 is landscape, and anything above 1 is
            // portrait. The item list must keep that order.
            if (position == 0) {
                oHolder.icon.setImageResource(R.drawable.ic_orientation_auto);
            } else if (position == 1) {
                oHolder.icon.setImageResource(R.drawable.ic_orientation_landscape);
            } else {
                oHolder.icon.setImageResource(R.drawable.ic_orientation_portrait);
            }
            // The selected tile is tinted on both its icon and its title. Other tiles have the
            // tint cleared, because recycled views may still carry it.
            if (selectedIndex == position) {
                oHolder.icon.setColorFilter(selectedColor);
                oHolder.title.setTextColor(selectedColor);
                oHolder.title.setTypeface(mediumTypeface);
            } else {
                oHolder.icon.setColorFilter(null);
                oHolder.title.setTextColor(normalColor);
                oHolder.title.setTypeface(regularTypeface);
            }
        } else {
            MyViewHolder mHolder = (MyViewHolder) holder;
            mHolder.root.setTag(position);
            mHolder.root.setOnClickListener(this);
            mHolder.title.setText(items.get(position));
            // The row icon is always hidden. Selection shows through the background, the text
            // colour, the weight and the check mark.
            mHolder.icon.setVisibility(View.GONE);
            if (selectedIndex == position) {
                mHolder.root.setBackground(selectedBackground);
                mHolder.icon.setColorFilter(selectedColor);
                mHolder.title.setTextColor(selectedColor);
                mHolder.title.setTypeface(mediumTypeface);
                mHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                mHolder.root.setBackground(null);
                mHolder.icon.setColorFilter(null);
                mHolder.title.setTextColor(normalColor);
                mHolder.title.setTypeface(regularTypeface);
                mHolder.checkMark.setVisibility(View.GONE);
            }
            // With three items, only position 2 gets 12 dp margins on its sides and bottom, so the
            // list ends with a gap. The other rows only have their bottom margin cleared, which
            // removes that gap when a view that was last is reused higher up.
            if (position == items.size() - 1) {
                // The cast needs the RecyclerView to use GridLayoutManager, as
                // RecordSingleParaDialog sets up.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mHolder.root.getLayoutParams();
                params.setMargins(margin, 0, margin, margin);
                mHolder.root.setLayoutParams(params);
            } else {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mHolder.root.getLayoutParams();
                params.bottomMargin = 0;
                mHolder.root.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only row roots get this listener, and they are told apart by R.id.item_root.
        int id = v.getId();
        if (id == R.id.item_root) {
            int index = (int) v.getTag();
            // Tapping the row that is already selected skips storing and redrawing, but still
            // notifies the listener below.
            if (index != selectedIndex) {
                if (items == null || items.isEmpty())
                    return;
                // Clamped into 0..size-1: with three items, a tag of 5 becomes 2 and a tag of -1
                // becomes 0.
                index = Math.max(index, 0);
                index = Math.min(items.size() - 1, index);
                saveSelectedIndex(index);
                this.selectedIndex = index;
                // The whole list is refreshed because both the old and the new selected rows must
                // restyle.
                notifyDataSetChanged();
            }
            if (clickListener != null) {
                // This runs after saveSelectedIndex, so a listener that reads preferences in modes
                // 3 and 4 already sees the new value.
                clickListener.onItemClick(index);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored: every row of one adapter uses the same layout, chosen by mode.
        RecyclerView.ViewHolder viewHolder = null;
        if (mode == 3) {// 横竖屏模式
            View view = inflater.inflate(R.layout.item_record_orientation, parent, false);
            viewHolder = new OrientationHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_record_single_para, parent, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Holds the views of the text row layout; checkMark is shown only on the selected row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView icon;
        public ImageView checkMark;
        public TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_root);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            checkMark = (ImageView) itemView.findViewById(R.id.item_check);
        }
    }

    /**
     * Holds the views of the orientation tile, which has no check mark; selection shows only as a
     * tint.
     */
    public class OrientationHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView icon;
        public TextView title;

        public OrientationHolder(@NonNull View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.item_root);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Receives the clamped index after each tap, including taps on the row already selected.
     */
    public interface OnClickItemListener {
        void onItemClick(int index);
    }
}
