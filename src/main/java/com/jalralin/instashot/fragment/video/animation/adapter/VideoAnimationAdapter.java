package com.jalralin.instashot.fragment.video.animation.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import java.util.List;

import unnamed.AnimationItem;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * A list of the animation panel (in/out or loop animations): one named entry per animation type,
 * the chosen one drawn in the list's primary colour, the others in its secondary colour.
 */
public class VideoAnimationAdapter extends XBaseAdapter<AnimationItem> {
    private int selectedPosition = -1;
    private int primaryColor;
    private int secondaryColor;

    public VideoAnimationAdapter(Context context, List<AnimationItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemVideoAnimation;
    }

    @Override
    protected void convert(XBaseViewHolder holder, AnimationItem item) {
        boolean selected = getData().indexOf(item) == selectedPosition;
        holder.setText(ViewIds.animationName, item.name);
        holder.setBackgroundColor(ViewIds.animationName, selected ? primaryColor : secondaryColor);
        holder.getView(ViewIds.animationName).setSelected(selected);
    }

    /** The colour resources of the chosen entry and of the others. */
    public void setStyleRes(int primaryColorRes, int secondaryColorRes) {
        this.primaryColor = ContextCompat.getColor(mContext, primaryColorRes);
        this.secondaryColor = ContextCompat.getColor(mContext, secondaryColorRes);
        notifyDataSetChanged();
    }

    /** Marks the entry of that animation type; a type not in the list marks none. */
    public void setSelectedPosition(int type) {
        int position = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).type == type) {
                position = i;
                break;
            }
        }
        setCheckedPosition(position);
    }

    /** Marks the entry at that place in the list; -1 marks none. */
    public void setCheckedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
