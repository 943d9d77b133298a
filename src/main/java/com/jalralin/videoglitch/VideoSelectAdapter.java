/*
 * Shows a row of clips and tracks a selected position plus the position selected before it. A
 * selected row shows its frame and delete button, but delete stays hidden while only one item
 * exists. Selection changes update the attached views directly and fall back to a rebind when a
 * row has no view. New lists go through a diff callback that always rebinds the previous and newly
 * selected rows, so their selection state is redrawn.
 */
package com.jalralin.videoglitch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ClipTimeline;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.LayoutIds;
import unnamed.TimeFormatter;
import unnamed.VideoClip;

public class VideoSelectAdapter extends XBaseAdapter<VideoClip> {
    private final String tag = "VideoSelectAdapter";
    /**
     * -1 means no earlier selection; the first item starts selected.
     */
    private int previousPosition = -1;
    private int selectedPosition = 0;
    private int itemWidth;

    public VideoSelectAdapter(Context context) {
        super(context);

        this.itemWidth = AppUtils.dp2px(this.mContext, 63.0f);
    }

    /**
     * Keeps the outgoing selection so notifySelectionChanged and DiffCallback can refresh that
     * row.
     */
    private void setSelectedPosition(int position) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = position;
    }

    private boolean inRange(int position) {
        return position >= 0 && position < this.mData.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void swapItems(int fromPosition, int toPosition) {
        // An out-of-range position on either side makes the swap a no-op. The selection follows
        // the item only when it is the source, e.g. selected 2 and swap(2, 5) leave selection at
        // 5.
        if (inRange(fromPosition) && inRange(toPosition)) {
            if (fromPosition == this.selectedPosition) {
                this.selectedPosition = toPosition;
            }
            Collections.swap(this.mData, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // Both rows are rebound after the move because visibility is decided by position:
            // selection state, and the volume button hidden on the last item.
            notifyItemChanged(fromPosition);
            notifyItemChanged(toPosition);
        }
    }

    public void setDataWithSelection(List<VideoClip> newData, int newSelectedPosition) {
        // The selection is updated before diffing so DiffCallback sees the new selected and
        // previous positions.
        setSelectedPosition(newSelectedPosition);
        setNewDiffData(new DiffCallback(newData), true);
    }

    public void notifySelectionChanged(int newSelectedPosition) {
        setSelectedPosition(newSelectedPosition);
        View selectedClipView = getViewByPosition(newSelectedPosition, IdRes.selected_frame);
        View selectedClipMask = getViewByPosition(newSelectedPosition, IdRes.btn_delete);
        View previousClipView = getViewByPosition(this.previousPosition, IdRes.selected_frame);
        View previousClipMask = getViewByPosition(this.previousPosition, IdRes.btn_delete);
        // Hide previous selected clip.
        toggleButtons(previousClipView, previousClipMask, View.GONE, this.previousPosition);
        // Show current selected clip.
        toggleButtons(selectedClipView, selectedClipMask, View.VISIBLE, this.selectedPosition);
    }

    /**
     * When the row's view exists, bottomView is expected to exist too. A missing row view falls
     * back to a rebind of that position, which lets convert apply the state.
     */
    private void toggleButtons(View topView, View bottomView, int visibility, int callbackAdapterPosition) {
        if (topView != null) {
            topView.setVisibility(visibility);
            if (bottomView.getId() == IdRes.btn_delete
                    && getItemCount() == 1) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(visibility);
            }
        } else {
            notifyItemChanged(callbackAdapterPosition);
        }
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.item_video_select;
    }

    @Override
    protected void convert(XBaseViewHolder holder, VideoClip data) {
        int adapterPosition = holder.getAdapterPosition();
        boolean isSelected = (this.selectedPosition == adapterPosition);
        holder.setVisible(IdRes.selected_frame, isSelected);
        // Example with three items: the volume button shows on positions 0 and 1 only, and delete
        // shows only on the selected row.
        holder.setVisible(IdRes.btn_delete, isSelected && getItemCount() > 1);
        holder.setVisible(IdRes.btn_volume, adapterPosition < getItemCount() - 1);

        // Mute state is looked up by position in ClipTimeline, not read from the clip itself.
        boolean isMute = ClipTimeline.getInstance().isMuted(adapterPosition);
        int volumeResId = isMute ? DrawableIds.ic_muted : DrawableIds.ic_volume;
        holder.setImageDrawable(IdRes.btn_volume, this.mContext.getResources().getDrawable(volumeResId));
        holder.setImageResource(IdRes.type_icon, data.isImage() ? DrawableIds.ic_type_image : DrawableIds.ic_type_video);

        TextView textView = holder.getView(IdRes.duration_text);
        int resId = DrawableIds.ic_duration_video;
        if (data.isImage()) {
            resId = DrawableIds.ic_duration_image;
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(textView.getContext().getResources().getDrawable(resId), null, null, null);
        textView.setText(TimeFormatter.formatTime(data.getDuration()));

        boolean isClip = data.isPlaceholder();
        // Placeholder clips get a fixed thumbnail instead of loading one from the clip.
        if (isClip) {
            holder.setImageResource(IdRes.thumbnail, DrawableIds.placeholder_thumbnail);
        } else {
            ImageView imgView = holder.getView(IdRes.thumbnail);
            ImageLoader.with(this.mContext)
                    .load(data.getThumbnail(this.mContext))
                    .centerCrop()
                    .dontAnimate()
                    .into(imgView);
        }
        holder.addOnClickListener(IdRes.btn_delete);
        holder.addOnClickListener(IdRes.btn_item);
        holder.addOnClickListener(IdRes.btn_volume);
    }

    @Override
    protected void convertPayloads(XBaseViewHolder baseViewHolder, VideoClip videoClipInfo, List<Object> list) {
        super.convertPayloads(baseViewHolder, videoClipInfo, list);
    }

    private class DiffCallback extends BaseQuickDiffCallback<VideoClip> {
        DiffCallback(List<VideoClip> newData) {
            super(newData);
        }

        @Override
        protected boolean areItemsTheSame(VideoClip oldItem, VideoClip newItem) {
            return oldItem.getMediaInfo() != null
                    && newItem.getMediaInfo() != null
                    && TextUtils.equals(oldItem.getMediaInfo().getPath(), newItem.getMediaInfo().getPath());
        }

        @Override
        protected boolean areContentsTheSame(VideoClip oldItem, VideoClip newItem) {
            return oldItem.getContentId() == newItem.getContentId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldItemPosition == VideoSelectAdapter.this.previousPosition
                    || newItemPosition == VideoSelectAdapter.this.selectedPosition) {
                return false;
            }
            return super.areContentsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
