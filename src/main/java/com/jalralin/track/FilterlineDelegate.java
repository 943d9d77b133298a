/*
 * Drives the filter (effect) rows of the timeline: it inflates filter items and binds their width,
 * height, background, visibility, title and drag alpha in one chain. Widths scale against the
 * shared media total duration, while the data source and list-change callbacks go to the
 * EffectClipManager singleton. No background, keyframe or icon drawables are supplied, and
 * getSliderState returns a new slider state with fixed sizes and colors on each call.
 */
package com.jalralin.track;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.instashot.common.ItemClipTimeProvider;

import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.PipClipCache;
import unnamed.DensityUtils;
import unnamed.DragState;
import unnamed.DrawableIds;
import unnamed.EffectClipManager;
import unnamed.EffectItem;
import unnamed.HolderFinder;
import unnamed.IdRes;
import unnamed.TimelineItemListener;
import unnamed.ItemSizeUtils;
import unnamed.LayoutIds;
import unnamed.SliderStyle;

@Keep
public class FilterlineDelegate extends LayoutDelegate {
    private final String TAG = "FilterlineDelegate";
    private Context mContext;
    private EffectClipManager mEffectClipManager;

    public FilterlineDelegate(Context context) {
        super(context);
        mContext = context;
        mEffectClipManager = EffectClipManager.getInstance(context);
    }

    /**
     * Returns a float that onBindClipItem truncates with an int cast, so 120.9 px becomes 120.
     */
    private float calculateItemWidth(TimelineItem item) {
        return ItemSizeUtils.getItemWidth(item, mMediaClipManager.getTotalDuration());
    }

    private float calculateItemAlpha(DragState dragState, TimelineItem item) {
        // Alpha is 0 only for the item at the dragged row and column; with position {2, 5}, an
        // item at row 2, column 5 gets 0 and all others, and a null item, get 1.
        // getDraggedPosition must return at least two entries.
        int[] position = dragState.getDraggedPosition();
        return !(item == null || item.getRow() != position[0] || item.getColumn() != position[1]) ? 0.f : 1.f;
    }

    private boolean isVisible(TimelineItem item) {
        // Any item that is not an EffectItem counts as not visible, as does a hidden EffectItem.
        return item instanceof EffectItem && !((EffectItem) item).isHidden();
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        return null;
    }

    @Override
    public Drawable getKeyFrameDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        return null;
    }

    @Override
    public Drawable getIconDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        return null;
    }

    @Override
    public Paint getTextPaint(RecyclerView.ViewHolder holder) {
        // Null holder, missing title view or a GONE title all yield null rather than a paint.
        if (holder == null) {
            return null;
        }
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(IdRes.filter_item_title);
        if (textView != null && textView.getVisibility() != View.GONE) {
            return textView.getPaint();
        }
        return null;
    }

    @Override
    public void onBindClipItem(DragState dragState, XBaseViewHolder holder, TimelineItem item) {
        // Each call rebinds every property, so recycled views never keep a previous item's width,
        // visibility, text or alpha.
        holder.setWidth(IdRes.filter_item_title, (int) calculateItemWidth(item))
                .setHeight(IdRes.filter_item_title, ItemSizeUtils.getItemHeight())
                .setBackgroundResId(IdRes.filter_item_title, DrawableIds.filter_item_background)
                .setGone(IdRes.filter_item_title, isVisible(item))
                .setText(IdRes.filter_item_title, item.getTitle())
                .setAlpha(IdRes.filter_item_title, calculateItemAlpha(dragState, item));
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, TimelineItem item) {
        // Placeholders only reserve space: the title view takes the placeholder width and a
        // transparent background.
        holder.setWidth(IdRes.filter_item_title, ItemSizeUtils.getPlaceholderWidth(item))
                .setHeight(IdRes.filter_item_title, ItemSizeUtils.getItemHeight())
                .setBackgroundColor(IdRes.filter_item_title, Color.TRANSPARENT)
                .setTag(IdRes.filter_item_title, 0);
    }

    @Override
    public PipClipCache getDataSourceProvider() {
        return mEffectClipManager.getCache();
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        return new ItemClipTimeProvider();
    }

    @Override
    public void setOnListChangedCallback(TimelineItemListener callback) {
        // Registration calls the manager's reset with the callback, while removal goes through
        // removeListener; keep the two paired with the same callback instance.
        mEffectClipManager.reset(callback);
    }

    @Override
    public void removeOnListChangedCallback(TimelineItemListener callback) {
        mEffectClipManager.removeListener(callback);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.filter_track_item, parent, false));
    }

    /**
     * No cache listeners or drawables are held by this delegate, so there is nothing to release.
     */
    @Override
    public void release() {
    }

    @Override
    public ClipItem getSliderState() {
        // Starts from the shared default slider state and overrides thumb geometry, a 32 dp square
        // size, 12 sp text, and matching fill and stroke color; dp and sp values are converted to
        // pixels with the current context on every call.
        ClipItem state = HolderFinder.createSliderState(mContext);
        state.thumbRatio = 0.5F;
        state.thumbPadding = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 8.0f)};
        state.thumbMargin = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 3.0f)};
        state.style = new SliderStyle();
        state.width = DensityUtils.dpToPx(mContext, 32.0f);
        state.height = DensityUtils.dpToPx(mContext, 32.0f);
        state.fillColor = Color.parseColor("#6575cd");
        state.textSize = DensityUtils.spToPx(mContext, 12);
        state.strokeColor = Color.parseColor("#6575cd");
        return state;
    }

    @Override
    public int getSelectedColor(TimelineItem item) {
        return item.getColor();
    }

    @Override
    public int getEllipticalColor(TimelineItem item) {
        return item.getColor();
    }

    @Override
    public int getDraggedColor(TimelineItem item) {
        // Same alpha rule as the audio rows: an item color of 0xFF6575CD becomes "#806575CD".
        return Color.parseColor(String.format("#80%06X", item.getColor() & 0xFFFFFF));
    }

    @Override
    public int getDisabledColor(TimelineItem item) {
        return Color.parseColor("#80808080");
    }

}
