/*
 * Drives the picture-in-picture rows: each bound item view gets a PipDrawable over the pip
 * background, a rounded outline of PipStyle.RADIUS that clips its content, and the item stored
 * under a fixed view tag key. The slider state built by getSliderState is kept in mState and
 * passed to every PipDrawable, so drawables created before that call receive null. A view's old
 * PipDrawable is released when the view is rebound and when it leaves its window.
 */
package com.jalralin.track;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.track.layouts.KeyframeDrawable;
import com.jalralin.track.seekbar.CellItemHelper;

import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.PipClipCache;
import unnamed.DensityUtils;
import unnamed.DragState;
import unnamed.DrawableIds;
import unnamed.HolderFinder;
import unnamed.IdRes;
import unnamed.TimelineItemListener;
import unnamed.ItemSizeUtils;
import unnamed.LayoutIds;
import unnamed.PipClipManager;
import unnamed.PipConversionTimeProvider;
import unnamed.PipDrawable;
import unnamed.PipStyle;
import unnamed.SliderStyle;
import unnamed.ViewAttachListener;

public class PiplineDelegate extends LayoutDelegate {
    private static final String TAG = "PiplineDelegate";
    private Context mContext;
    private PipClipManager mPipClipManager;
    /**
     * Null until getSliderState runs; each call replaces it, and only drawables created afterwards
     * see the new object.
     */
    private ClipItem mState;

    public PiplineDelegate(Context context) {
        super(context);
        mContext = context;
        mPipClipManager = PipClipManager.getInstance(context);
        // PipStyle is initialized with the context when the delegate is built, ahead of any bind
        // that reads PipStyle.RADIUS for the outline.
        PipStyle.init(context);
    }

    private int calculateItemWidth(TimelineItem item) {
        return ItemSizeUtils.getItemWidth(item, mMediaClipManager.getTotalDuration());
    }

    private float calculateItemAlpha(DragState dragState, TimelineItem item) {
        // Alpha is 0 only for the item at the dragged row and column, and 1 for every other item
        // and for null.
        int[] position = dragState.getDraggedPosition();
        return !(item == null || item.getRow() != position[0] || item.getColumn() != position[1]) ? 0.f : 1.f;
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        // A null holder is allowed and passes a null view to the drawable.
        View view = holder != null ? holder.itemView : null;
        return new PipDrawable(mContext, view, null, mState, item, false);
    }

    @Override
    public Drawable getKeyFrameDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        // A keyframe drawable is made only when both holder and item are present; otherwise none
        // is drawn.
        if (holder != null && item != null) {
            return new KeyframeDrawable(mContext);
        }

        return null;
    }

    @Override
    public Drawable getIconDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        return null;
    }

    @Override
    public Paint getTextPaint(RecyclerView.ViewHolder holder) {
        return null;
    }

    @Override
    public void onBindClipItem(DragState dragState, XBaseViewHolder holder, TimelineItem item) {
        final View view = holder.getView(IdRes.pip_item_view);

        resetPiplineDrawable(view, item);

        holder.setWidth(IdRes.pip_item_view, calculateItemWidth(item))
                .setHeight(IdRes.pip_item_view, ItemSizeUtils.getItemHeight())
                .setAlpha(IdRes.pip_item_view, calculateItemAlpha(dragState, item));
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, TimelineItem item) {
        // The placeholder stores its item under the same tag key that bound views use, so code
        // reading that key finds an item on both kinds of view.
        holder.setWidth(IdRes.pip_item_view, ItemSizeUtils.getPlaceholderWidth(item))
                .setHeight(IdRes.pip_item_view, ItemSizeUtils.getItemHeight())
                .setBackgroundColor(IdRes.pip_item_view, Color.TRANSPARENT)
                .setTag(IdRes.pip_item_view, -715827882, item);
    }

    @Override
    public float getMinSliderSize() {
        // The minimum slider size is 100 * 1000 µs, that is 100 ms, converted to a pixel offset,
        // instead of the fixed size in the base class.
        return CellItemHelper.timestampUsConvertOffset(100 * 1000);
    }

    private void resetPiplineDrawable(final View view, final TimelineItem item) {
        // The previous PipDrawable is released before the view gets a new one.
        removePipSeriesGraphsConsumer(view);

        // Each bind adds a listener that releases the background drawable on detach and then
        // unregisters itself, so it fires at most once.
        view.addOnAttachStateChangeListener(new ViewAttachListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
                super.onViewDetachedFromWindow(v);

                removePipSeriesGraphsConsumer(v);
                view.removeOnAttachStateChangeListener(this);
            }

        });

        Drawable drawable = ContextCompat.getDrawable(mContext, DrawableIds.pip_item_background);

        view.setTag(-715827882, item);
        // The outline reads the view's size when it is computed, so the rounded clip follows later
        // width changes from setWidth.
        view.setElevation(0);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        PipStyle.RADIUS);
            }
        });
        view.setClipToOutline(true);
        // The background is set last, after the tag, elevation and outline are in place.
        view.setBackground(new PipDrawable(mContext, view, drawable, mState, item, true));
    }

    private void removePipSeriesGraphsConsumer(final View view) {
        Drawable drawable = view.getBackground();

        // Only PipDrawable backgrounds are released; a placeholder's transparent color background
        // is left alone.
        if (drawable instanceof PipDrawable) {
            (((PipDrawable) drawable)).release();
        }
    }

    @Override
    public PipClipCache getDataSourceProvider() {
        return mPipClipManager.getCache();
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        return new PipConversionTimeProvider();
    }

    @Override
    public void setOnListChangedCallback(TimelineItemListener callback) {
        mPipClipManager.attachListener(callback);
    }

    @Override
    public void removeOnListChangedCallback(TimelineItemListener callback) {
        mPipClipManager.removeListener(callback);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pip_track_item, parent, false));
    }

    /**
     * Nothing is held here; PipDrawables are released per view on rebind or detach.
     */
    @Override
    public void release() {

    }

    @Override
    public ClipItem getSliderState() {
        // Each call builds a new state and stores it in mState, which later bound drawables share;
        // unlike the filter row, no stroke color is set and the fill is white.
        mState = HolderFinder.createSliderState(mContext);
        mState.thumbRatio = 0.5F;
        mState.thumbPadding = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 8.0f)};
        mState.thumbMargin = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 3.0f)};
        mState.style = new SliderStyle();
        mState.width = DensityUtils.dpToPx(mContext, 32.0f);
        mState.height = DensityUtils.dpToPx(mContext, 32.0f);
        mState.fillColor = Color.WHITE;
        mState.textSize = DensityUtils.spToPx(mContext, 12);
        return mState;
    }

    @Override
    public int getSelectedColor(TimelineItem item) {
        return item.getColor();
    }

    @Override
    public int getEllipticalColor(TimelineItem item) {
        // A fixed opaque dark gray, whatever the item's color.
        return Color.parseColor("#3C3C3C");
    }

    @Override
    public int getDraggedColor(TimelineItem item) {
        // Fixed gray with alpha 0x48, about 28 % opaque, for every dragged item.
        return Color.parseColor("#48979797");
    }

    @Override
    public int getDisabledColor(TimelineItem item) {
        // White at alpha 0x99, about 60 % opaque, for every disabled item.
        return Color.parseColor("#99FFFFFF");
    }

}
