/*
 * Binds the volume row's clips, showing each one's play duration and a volume badge. The selected
 * position is set through setSelectedPosition and read in convert against each holder's adapter
 * position.
 */
package com.jalralin.instashot.adapter.videoadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.TimeFormatter;
import unnamed.VideoClip;

/**
 * The volume panel's row of clips: each item shows the clip's length and, when it is muted or its
 * volume was changed, a volume badge; the selected clip is marked.
 */
public class VideoVolumeAdapter extends XBaseAdapter<VideoClip> {
    private int selectedPosition = -1;

    public VideoVolumeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.item_video_volume;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // A negative position notifies nothing, so -1 only clears the old mark.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(XBaseViewHolder holder, VideoClip clip) {
        View item = holder.getView(IdRes.volume_item);
        if (item != null) {
            item.setSelected(holder.getAdapterPosition() == selectedPosition);
        }
        TextView duration = holder.getView(IdRes.item_duration);
        if (duration != null) {
            duration.setText(TimeFormatter.formatDuration(clip.getPlayDuration()));
        }
        ImageView icon = holder.getView(IdRes.item_icon);
        if (icon != null) {
            // Volumes at or below 0.01 count as muted.
            boolean muted = clip.getVolume() <= 0.01f;
            icon.setImageResource(muted ? DrawableIds.ic_volume_off : DrawableIds.ic_volume_mark);
            // At 0.005 the off icon shows, at 0.5 the mark icon shows, and at exactly 1 the badge
            // is hidden.
            icon.setVisibility(muted || clip.getVolume() != 1f ? View.VISIBLE : View.GONE);
        }
    }
}
