package com.jalralin.instashot.adapter.videoadapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * The rows of the extracted-audio list: each file's name (kept base64-encoded on disk) with a use
 * button, the row being played highlighted, and in multi-select mode a tick box whose tag is the
 * file's path.
 */
public class ExtractAudioAdapter extends XBaseAdapter<String> {
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    private final Set<String> checkedItems = new HashSet<>();
    private int selectedPosition = -1;
    private boolean multiSelectMode;

    public ExtractAudioAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(context);
        this.checkedListener = checkedListener;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.item_extract_audio;
    }

    @Override
    protected void convert(XBaseViewHolder holder, String path) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        holder.setText(ViewIds.audio_name, displayName(path));
        holder.itemView.setBackgroundColor(position == selectedPosition && !multiSelectMode
                ? Color.parseColor("#33FFFFFF") : Color.TRANSPARENT);
        holder.setGone(ViewIds.use_button, !multiSelectMode);
        holder.addOnClickListener(ViewIds.use_button);
        AppCompatCheckBox checkBox = holder.getView(ViewIds.check_box);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setTag(path);
        checkBox.setChecked(checkedItems.contains(path));
        holder.setGone(ViewIds.check_box, multiSelectMode);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                checkedItems.add(path);
            } else {
                checkedItems.remove(path);
            }
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(button, isChecked);
            }
        });
    }

    /** The name the user gave the file: the decoded part of its file name before the extension. */
    private static String displayName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String encoded = dot > 0 ? name.substring(0, dot) : name;
        String decoded = AppUtils.base64Decode(encoded);
        return decoded != null && !decoded.isEmpty() ? decoded : encoded;
    }

    @Override
    public void setNewData(List<String> data) {
        checkedItems.retainAll(data);
        super.setNewData(data);
    }

    public int getSelectedCount() {
        return checkedItems.size();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** Multi-select shows the tick boxes and hides the use buttons; leaving it clears the ticks. */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        if (!multiSelectMode) {
            checkedItems.clear();
        }
    }
}
