/*
 * Drives the audio rows of a timeline RecyclerView: it inflates audio items, sizes them from the
 * item against the shared media total duration, and gives each bound clip a WaveformDrawable
 * background over the audio item background. Before a background is replaced, and whenever a bound
 * view leaves its window, the current WaveformDrawable is removed from WaveformCache's listeners.
 * Data source and list-change callbacks are routed to the AudioClipManager singleton fetched in
 * the constructor.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import unnamed.AudioClipManager;
import unnamed.AudioConversionTimeProvider;
import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.PipClipCache;
import unnamed.DragState;
import unnamed.DrawableIds;
import unnamed.HolderFinder;
import unnamed.IdRes;
import unnamed.TimelineItemListener;
import unnamed.ItemSizeUtils;
import unnamed.LayoutIds;
import unnamed.ViewAttachListener;
import unnamed.WaveformCache;
import unnamed.WaveformDrawable;

public class AudiolineDelegate extends LayoutDelegate {
    private static final String TAG = "AudiolineDelegate";
    private Context mContext;
    private AudioClipManager mAudioClipManager;

    public AudiolineDelegate(Context context) {
        super(context);
        mContext = context;
        mAudioClipManager = AudioClipManager.getInstance(context);
    }

    private int calculateItemWidth(TimelineItem item) {
        // Width comes from ItemSizeUtils using the total duration of the base class's ClipManager,
        // so it scales with the whole media length rather than the audio list.
        return ItemSizeUtils.getItemWidth(item, mMediaClipManager.getTotalDuration());
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        // Builds a new waveform drawable on every call, with no base drawable and the false flag,
        // unlike the backgrounds set on bound views.
        return new WaveformDrawable(mContext, null, item, false);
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
        // Null holder, missing title view or a GONE title all yield null, so callers must handle a
        // missing paint.
        if (holder == null) {
            return null;
        }
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(IdRes.audio_item_title);
        if (textView != null && textView.getVisibility() != View.GONE) {
            return textView.getPaint();
        }
        return null;
    }

    @Override
    public void onBindClipItem(DragState dragState, XBaseViewHolder holder, TimelineItem item) {
        final View view = holder.getView(IdRes.audio_item_title);
        // Replaces the waveform background before sizing; the old drawable is still reachable
        // through getBackground only until setBackground runs inside resetDrawableColor.
        resetDrawableColor(view, item);
        holder.setWidth(IdRes.audio_item_title, calculateItemWidth(item))
                .setHeight(IdRes.audio_item_title, ItemSizeUtils.getItemHeight())
                .setText(IdRes.audio_item_title, item.getTitle());
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, TimelineItem item) {
        // The recycled view may still carry a waveform drawable from an earlier clip bind, so it
        // is taken out of WaveformCache before the background becomes transparent.
        removeWaveformConsumer(holder.getView(IdRes.audio_item_title));
        holder.setWidth(IdRes.audio_item_title, ItemSizeUtils.getPlaceholderWidth(item))
                .setHeight(IdRes.audio_item_title, ItemSizeUtils.getItemHeight())
                .setBackgroundColor(IdRes.audio_item_title, Color.TRANSPARENT);
    }

    private void resetDrawableColor(final View view, final TimelineItem item) {
        // Order matters: the old drawable must be removed from the cache while it is still the
        // view's background, before the new one is set.
        removeWaveformConsumer(view);

        setupStateChangeListener(view);

        view.setBackground(new WaveformDrawable(mContext,
                ContextCompat.getDrawable(mContext, DrawableIds.audio_item_background), item, true));
    }

    private void setupStateChangeListener(final View view) {
        // The view's tag holds the current attach listener, so a rebind removes the previous one
        // instead of stacking a new listener per bind; the tag is therefore reserved for this on
        // title views.
        if (view.getTag() instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) view.getTag());
        }

        final View.OnAttachStateChangeListener listener = new ViewAttachListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
                super.onViewDetachedFromWindow(v);

                // On detach the drawable leaves the cache, but this listener stays on the view
                // until the next bind swaps it out through the tag.
                removeWaveformConsumer(v);
            }

        };

        view.setTag(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    private void removeWaveformConsumer(View view) {
        Drawable drawable = view.getBackground();

        if (drawable instanceof WaveformDrawable) {
            WaveformCache.INSTANCE.removeListener((WaveformDrawable) drawable);
        }
    }

    @Override
    public PipClipCache getDataSourceProvider() {
        return mAudioClipManager.getDataSourceProvider();
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        return new AudioConversionTimeProvider();
    }

    @Override
    public void setOnListChangedCallback(TimelineItemListener callback) {
        // The same callback instance must later be passed to removeOnListChangedCallback to
        // unregister it from AudioClipManager.
        mAudioClipManager.addListener(callback);
    }

    @Override
    public void removeOnListChangedCallback(TimelineItemListener callback) {
        mAudioClipManager.removeListener(callback);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.audio_track_item, parent, false));
    }

    @Override
    public void release() {
        // Clears every listener in the WaveformCache singleton, not only drawables created by this
        // delegate.
        WaveformCache.INSTANCE.clearListeners();
    }

    @Override
    public ClipItem getSliderState() {
        return HolderFinder.createSliderState(mContext);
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
        // Keeps the item's RGB and forces alpha 0x80; for a color of 0xFF3366CC the mask gives
        // 0x3366CC and the result parses "#803366CC".
        return Color.parseColor(String.format("#80%06X", item.getColor() & 0xFFFFFF));
    }

    @Override
    public int getDisabledColor(TimelineItem item) {
        // Every item gets the same half-transparent gray when disabled, whatever its own color.
        return Color.parseColor("#80808080");
    }

}
