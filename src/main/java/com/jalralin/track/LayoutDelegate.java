/*
 * Defines what each timeline track delegate supplies: view creation and binding, drawables and
 * text paint for drawing, colors per item state, a data source, a time converter and list-change
 * registration. Its concrete methods snap a pixel offset to the start or end of the media clip
 * under it, converting through CellItemHelper and querying the ClipManager singleton fetched in
 * the constructor.
 */
package com.jalralin.track;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.track.seekbar.CellItemHelper;

import unnamed.TimelineItem;
import unnamed.ClipManager;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.PipClipCache;
import unnamed.Dimens;
import unnamed.DragState;
import unnamed.TimelineItemListener;
import unnamed.VideoClip;

/**
 * Base for the per-track delegates. It holds the shared ClipManager used for item widths and
 * clip boundaries.
 */
public abstract class LayoutDelegate {
    /**
     * Package-private so subclasses can read the total media duration for item widths.
     */
    ClipManager mMediaClipManager;

    public LayoutDelegate(Context context) {
        mMediaClipManager = ClipManager.getInstance(context);
    }

    public abstract PipClipCache getDataSourceProvider();

    public abstract ConversionTimeProvider getConversionTimeProvider();

    public abstract void setOnListChangedCallback(TimelineItemListener callback);

    public abstract void removeOnListChangedCallback(TimelineItemListener callback);

    public abstract XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract Drawable getBackgroundDrawable(RecyclerView.ViewHolder holder, TimelineItem item);

    public abstract Drawable getKeyFrameDrawable(RecyclerView.ViewHolder holder, TimelineItem item);

    public abstract Drawable getIconDrawable(RecyclerView.ViewHolder holder, TimelineItem item);

    public abstract Paint getTextPaint(RecyclerView.ViewHolder holder);

    public abstract void onBindClipItem(
            DragState dragState, XBaseViewHolder holder, TimelineItem item);

    public abstract void onBindPlaceholderItem(XBaseViewHolder holder, TimelineItem item);

    /**
     * A no-op by default; subclasses override it to free what they hold.
     */
    public void release() {

    }

    public abstract ClipItem getSliderState();

    public abstract int getSelectedColor(TimelineItem item);

    public abstract int getEllipticalColor(TimelineItem item);

    public abstract int getDraggedColor(TimelineItem item);

    public abstract int getDisabledColor(TimelineItem item);

    public float getClipStartOffset(float offset) {
        // Offset to microseconds, then the clip at that time, then its start back to an offset, so
        // any offset inside a clip maps to that clip's left edge.
        long timestampUs = CellItemHelper.offsetConvertTimestampUs(offset);
        VideoClip clip = mMediaClipManager.findClipAt(timestampUs);
        int index = mMediaClipManager.indexOf(clip);
        return CellItemHelper.timestampUsConvertOffset(mMediaClipManager.getClipStart(index));
    }

    public float getClipEndOffset(float offset) {
        // Same round trip as getClipStartOffset, but it returns the right edge of the clip under
        // the offset.
        long timestampUs = CellItemHelper.offsetConvertTimestampUs(offset);
        VideoClip clip = mMediaClipManager.findClipAt(timestampUs);
        int index = mMediaClipManager.indexOf(clip);
        return CellItemHelper.timestampUsConvertOffset(mMediaClipManager.getClipEnd(index));
    }

    public float getMinSliderSize() {
        // Default minimum from Dimens; PiplineDelegate overrides it with a time-based minimum.
        return Dimens.getMinSize();
    }

}
