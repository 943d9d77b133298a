/*
 * Builds each ratio row in code as a vertical column, with a shape view over a title, and tints
 * both by whether the row is the one selectedIndex points at. selectRatio moves that index and
 * rebinds just the old and the new rows. onBindViewHolder reads the index to pick the tint, so the
 * highlight lives only in this field and not in the items.
 */
package com.jalralin.instashot.adapter.videoadapter;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AspectRatioItem;

/**
 * The canvas ratios of the position panel: each item is a frame of the ratio's shape (or its icon)
 * over its title; the selected one is drawn highlighted. Taps are taken by the panel's
 * RecyclerGestureListener.
 */
public class VideoRatioAdapter extends RecyclerView.Adapter<VideoRatioAdapter.Holder> {
    /**
     * Tint for the highlighted item's frame or icon and its title; NORMAL_COLOR below tints every
     * other item.
     */
    private static final int SELECTED_COLOR = 0xFFFFC107;
    private static final int NORMAL_COLOR = 0xFFB0BEC5;

    private final List<AspectRatioItem> items;
    /**
     * -1 while no item is highlighted.
     */
    private int selectedIndex = -1;

    public VideoRatioAdapter(List<AspectRatioItem> items) {
        // A null list becomes an empty one, so getItemCount and getItem need no null checks; a
        // given list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** Highlights the item at index (an index out of range clears the highlight). */
    public void selectRatio(float ratio, int index) {
        int old = selectedIndex;
        // An index outside the list becomes -1: with four items, index 4 or -3 clears the
        // highlight.
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
        // Only the previous and new rows are rebound; moving the highlight from 1 to 3 rebinds
        // rows 1 and 3.
        if (old >= 0) notifyItemChanged(old);
        if (selectedIndex >= 0) notifyItemChanged(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public AspectRatioItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // 6 dp in pixels: at density 2.0 the padding is 12 px on each side.
        int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The column matches the row's height and has bottom gravity, so every title sits at the
        // bottom whatever the height of the shape above it.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView shape = new ImageView(parent.getContext());
        root.addView(shape);
        TextView title = new TextView(parent.getContext());
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        return new Holder(root, shape, title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AspectRatioItem item = items.get(position);
        boolean selected = position == selectedIndex;
        int color = selected ? SELECTED_COLOR : NORMAL_COLOR;
        // The item's width and height are used as pixel sizes; Math.max raises a zero or negative
        // size to 1 px so the view still gets a size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.max(item.getWidth(), 1),
                Math.max(item.getHeight(), 1));
        holder.shape.setLayoutParams(lp);
        // Holders are reused between icon items and frame items, so each branch clears what the
        // other one sets: background, image and colour filter.
        if (item.getIconRes() != 0) {
            holder.shape.setBackground(null);
            holder.shape.setImageResource(item.getIconRes());
            holder.shape.setColorFilter(color);
        } else {
            GradientDrawable frame = new GradientDrawable();
            // A 2 dp stroke with no fill; the frame takes its proportions from the layout params
            // set above.
            frame.setStroke((int) (2 * holder.itemView.getResources().getDisplayMetrics().density), color);
            frame.setCornerRadius(4f);
            holder.shape.setImageDrawable(null);
            holder.shape.clearColorFilter();
            holder.shape.setBackground(frame);
        }
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView shape;
        final TextView title;

        Holder(View itemView, ImageView shape, TextView title) {
            super(itemView);
            this.shape = shape;
            this.title = title;
        }
    }
}
