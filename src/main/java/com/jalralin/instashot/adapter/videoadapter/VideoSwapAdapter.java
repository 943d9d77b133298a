/*
 * Binds the reorder row's clips and keeps one selected position that follows the clips as they
 * move. setItems and setSelectedPosition set the position, and moveItem shifts both the list and
 * the index. convert compares the index with each holder's adapter position to mark its row.
 */
package com.jalralin.instashot.adapter.videoadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import java.util.List;

import unnamed.IdRes;
import unnamed.ImageLoaderImpl;
import unnamed.LayoutIds;
import unnamed.TimeConstants;
import unnamed.TimeFormatter;
import unnamed.VideoClip;

/**
 * The reorder panel's row of clips: a thumbnail and the clip's length each, the selected clip
 * marked; a drag moves an item step by step (moveItem).
 */
public class VideoSwapAdapter extends XBaseAdapter<TimeConstants> {
    private int selectedPosition = -1;

    public VideoSwapAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.item_video_swap;
    }

    public void setItems(List<TimeConstants> items, int selected) {
        // The selection is set before the new data, so the rebind that the data triggers already
        // marks the right row.
        selectedPosition = selected;
        setNewData(items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Positions outside the current list are not notified, so a stale or -1 position only
        // clears the old mark.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /** Moves the item at from to to; the selection follows the moved item. */
    public void moveItem(int from, int to) {
        List<TimeConstants> data = getData();
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size() || from == to) {
            return;
        }
        // The item is removed first, so the list is one shorter when it is inserted at to.
        data.add(to, data.remove(from));
        if (selectedPosition == from) {
            selectedPosition = to;
        } else if (from < selectedPosition && to >= selectedPosition) {
            selectedPosition--;
        } else if (from > selectedPosition && to <= selectedPosition) {
            selectedPosition++;
        }
        // Only a move is reported and no row is rebound; the marks stay right because the index
        // moved with the items.
        notifyItemMoved(from, to);
    }

    @Override
    protected void convert(XBaseViewHolder holder, TimeConstants item) {
        View root = holder.getView(IdRes.swap_item);
        if (root != null) {
            root.setSelected(holder.getAdapterPosition() == selectedPosition);
        }
        TextView duration = holder.getView(IdRes.item_duration);
        if (duration != null) {
            duration.setText(TimeFormatter.formatDuration(item.getTrimmedDuration()));
        }
        ImageView thumbnail = holder.getView(IdRes.item_thumbnail);
        if (thumbnail != null && item instanceof VideoClip) {
            // Requests a square thumbnail of the view's layout width, or 0 when it has no layout
            // params.
            int size = thumbnail.getLayoutParams() != null ? thumbnail.getLayoutParams().width : 0;
            ImageLoaderImpl.getInstance().load((VideoClip) item, thumbnail, size, size);
        }
    }
}
