/*
 * Binds gallery items into a multi-select grid. Each cell shows a badge and a count of how many
 * times its path appears in selectedPaths, and a selection mask when that count is positive. Each
 * newly created cell gets its height from itemHeight.
 */
package com.jalralin.gallery.provider;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.DrawableIds;
import unnamed.GalleryItem;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class GalleryMultiSelectAdapter extends XBaseAdapter<GalleryItem> {

    private ArrayList<String> selectedPaths;
    private int itemHeight;

    private int countSelected(String path) {
        // Counts duplicates, so a path selected twice shows 2. A null list counts as zero
        // selections.
        return selectedPaths == null ? 0 : Collections.frequency(selectedPaths, path);
    }

    protected GalleryMultiSelectAdapter(){
        super(null);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.item_gallery_multi_select;
    }

    @Override
    protected void convert(XBaseViewHolder holder, final GalleryItem item) {
        ImageView image = (ImageView) holder.getView(ViewIds.image_thumbnail);

        int count = countSelected(item.getPath());
        // The badge, the count text and the mask all follow one rule: they are visible only when
        // the path is selected at least once.
        boolean visible = count > 0;
        holder.setVisible(ViewIds.selected_badge, visible);
        holder.setText(ViewIds.text_select_count, String.format("%d", count));
        holder.setVisible(ViewIds.text_select_count, visible);
        //如果当前系统版本大于等于Android 6.0,就使用Foreground设置被选中时的蒙版；
        //否则使用蒙版View
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            image.setForeground(visible ? mContext.getDrawable(DrawableIds.bg_selected_mask) : null);
        } else {
            holder.setVisible(ViewIds.selected_mask, visible);
        }
        // Registers the badge with the holder's child click handling so taps on it can be told
        // apart from taps on the cell.
        holder.addOnClickListener(ViewIds.selected_badge);
        throw null;
    }

    @Override
    protected XBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        XBaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // Replaces the inflated height on each new holder so every cell uses itemHeight; the width
        // stays as the layout set it.
        params.height = this.itemHeight;
        viewHolder.itemView.setLayoutParams(params);
        return viewHolder;
    }
}
