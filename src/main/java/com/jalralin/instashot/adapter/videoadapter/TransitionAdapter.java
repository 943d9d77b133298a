/*
 * Builds each tile in code and binds one transition item to it: the background colour depends on
 * whether the item's type equals the selected type, the selected tile also gets a stroked frame,
 * the lock mark shows for locked items, and the cover icon is loaded through Glide tied to the
 * owning fragment. Selection is kept as a type, not a position. selectType therefore redraws every
 * tile and reports where that type sits in this tab. setItems copies the list without notifying
 * the view, so the tiles change on the next notify, such as the one selectType makes.
 */
package com.jalralin.instashot.adapter.videoadapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The transition tiles of one tab: each a square in the transition's colour with its cover icon
 * and name; the selected type gets the mask colour and a frame, a locked one a small lock mark.
 */
public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.Holder> {

    /** One tile. */
    public static class Item {
        public int type;
        public int defaultColor;
        public int maskColor;
        public String iconUrl;
        public boolean locked;
        public String name;
    }

    private final Context context;
    private final Fragment owner;
    private final List<Item> items = new ArrayList<>();
    private int selectedType = -1;

    public TransitionAdapter(Context context, Fragment owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list
     * don't reach it. A null list leaves the adapter empty.
     */
    public void setItems(List<Item> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public Item getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedType() {
        return selectedType;
    }

    /** Selects the tile of type and returns its position (-1 when this tab has none). */
    public int selectType(int type) {
        // The type is stored even when no tile here has it, so that no tile is highlighted. The
        // refresh redraws every tile because the old selected position isn't tracked.
        selectedType = type;
        notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64dp to pixels: at density 2.0 the tile is a 128-pixel square. The 6 margins
        // are raw pixels.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        FrameLayout tile = new FrameLayout(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(6, 6, 6, 6);
        tile.setLayoutParams(lp);
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(10);
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        // Later children draw over earlier ones, so the name sits over the bottom of the icon and
        // the lock mark over its top-end corner.
        tile.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView lock = new TextView(parent.getContext());
        lock.setText("\uD83D\uDD12");
        lock.setTextSize(10);
        tile.addView(lock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new Holder(tile, icon, name, lock);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Item item = items.get(position);
        boolean selected = item.type == selectedType;
        // Each bind gets a new drawable, so a stroke set for a selected tile can't stay on a
        // recycled one.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(selected ? item.maskColor : item.defaultColor);
        bg.setCornerRadius(8f);
        if (selected) {
            bg.setStroke((int) (2 * holder.itemView.getResources().getDisplayMetrics().density), 0xFFFFC107);
        }
        holder.itemView.setBackground(bg);
        holder.name.setText(item.name);
        holder.lock.setVisibility(item.locked ? View.VISIBLE : View.GONE);
        // Once the fragment is detached its context is null and no load starts. Clearing the icon
        // keeps a recycled tile from showing the previous item's cover.
        if (item.iconUrl != null && owner != null && owner.getContext() != null) {
            Glide.with(owner).load(item.iconUrl).into(holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the child views directly, since views built in code have no ids to look up.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView lock;

        Holder(View itemView, ImageView icon, TextView name, TextView lock) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            this.lock = lock;
        }
    }
}
