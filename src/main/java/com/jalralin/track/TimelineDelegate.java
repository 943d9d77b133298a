/*
 * Supplies a LayoutDelegate's pieces for the graphics track. Items and list-change callbacks both
 * go through the GraphicsManager cache. Each item's title cell is bound with a width, a kind
 * colour, a one-line title and an alpha. The slider look and the state colours are also built
 * here. The track type set by setTrackType feeds isEditable, which itemAlpha uses to dim the bars
 * that can't be edited.
 */
package com.jalralin.track;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.StickerItem;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;
import com.jalralin.track.layouts.KeyframeDrawable;

import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ConversionTimeProvider;
import unnamed.DensityUtils;
import unnamed.DragState;
import unnamed.EmojiItem;
import unnamed.GraphicsManager;
import unnamed.HolderFinder;
import unnamed.IdRes;
import unnamed.TimelineItemListener;
import com.jalralin.instashot.common.ItemClipTimeProvider;
import unnamed.ItemSizeUtils;
import unnamed.LayoutIds;
import unnamed.PipClipCache;
import unnamed.SliderStyle;
import unnamed.TextItem;

/**
 * Binds the graphics track of the timeline panel: the texts and stickers over the video, one bar
 * per item, coloured by kind and titled with its text. A track type chooses which kind can be
 * edited; the others are shown dimmed.
 */
public class TimelineDelegate extends LayoutDelegate {

    /** Still stickers (pictures). */
    public static final int TYPE_STICKER = 0;
    /** Animated stickers. */
    public static final int TYPE_ANIMATION = 1;
    /** Every kind. */
    public static final int TYPE_ALL = 2;
    /** Texts. */
    public static final int TYPE_TEXT = 3;

    /**
     * Kind colours, used for bar backgrounds, the selected colour and, at half alpha, the dragged
     * colour.
     */
    private static final int TEXT_COLOR = Color.parseColor("#3F8CFF");
    private static final int STICKER_COLOR = Color.parseColor("#F2A33A");
    private static final int ANIMATION_COLOR = Color.parseColor("#E0577A");

    private final Context mContext;
    private final GraphicsManager mGraphicsManager;
    /**
     * TYPE_ALL by default, so every item counts as editable until the type is set.
     */
    private int mTrackType = TYPE_ALL;

    public TimelineDelegate(Context context) {
        super(context);
        mContext = context;
        mGraphicsManager = GraphicsManager.getInstance(context);
    }

    public void setTrackType(int trackType) {
        // Only stores the type; bars take their new alpha when they are next bound.
        mTrackType = trackType;
    }

    public int getTrackType() {
        return mTrackType;
    }

    /** Whether the current track type lets the item be edited. */
    public boolean isEditable(TimelineItem item) {
        // TYPE_ALL and any unknown value fall to the default, and null is editable only there,
        // since instanceof is false for null.
        switch (mTrackType) {
            case TYPE_TEXT:
                return item instanceof TextItem;
            case TYPE_STICKER:
                return item instanceof StickerItem;
            case TYPE_ANIMATION:
                return item instanceof EmojiItem;
            default:
                return true;
        }
    }

    /**
     * Text is checked first; anything that is neither text nor an EmojiItem, still stickers
     * included, gets the sticker colour.
     */
    private static int kindColor(TimelineItem item) {
        if (item instanceof TextItem) {
            return TEXT_COLOR;
        }
        if (item instanceof EmojiItem) {
            return ANIMATION_COLOR;
        }
        return STICKER_COLOR;
    }

    private static String titleOf(TimelineItem item) {
        if (item instanceof TextItem) {
            String text = ((TextItem) item).getText();
            if (!TextUtils.isEmpty(text)) {
                // Collapses multi-line text onto one line, so "a\nb" is shown as "a b"; empty text
                // falls back to getTitle.
                return text.replace('\n', ' ');
            }
        }
        return item.getTitle();
    }

    private float itemAlpha(DragState dragState, TimelineItem item) {
        int[] position = dragState.getDraggedPosition();
        // Index 0 of the dragged position is the row and index 1 is the column; the bar at that
        // cell is hidden while its drag runs.
        if (item != null && item.getRow() == position[0] && item.getColumn() == position[1]) {
            return 0f;
        }
        // Other bars are fully opaque when editable under the track type, or 0.4 when not.
        return isEditable(item) ? 1f : 0.4f;
    }

    @Override
    public PipClipCache getDataSourceProvider() {
        return mGraphicsManager.getCache();
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        // Returns a new provider on each call.
        return new ItemClipTimeProvider();
    }

    @Override
    public void setOnListChangedCallback(TimelineItemListener callback) {
        // Attaches to the same cache that getDataSourceProvider returns, so callers hear of that
        // list's changes.
        mGraphicsManager.getCache().attachListener(callback);
    }

    @Override
    public void removeOnListChangedCallback(TimelineItemListener callback) {
        mGraphicsManager.getCache().removeListener(callback);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView adds the view itself.
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.graphic_track_item, parent, false));
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        // Graphic bars get no background drawable; their colour is set on the title cell when
        // bound.
        return null;
    }

    @Override
    public Drawable getKeyFrameDrawable(RecyclerView.ViewHolder holder, TimelineItem item) {
        // Only graphic items with at least one keyframe get the marker drawable, a new one on each
        // call.
        if (holder != null && item instanceof GraphicItem && ((GraphicItem) item).getKeyframeCount() > 0) {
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
        // Returns the title's paint only when that view exists and is not GONE; otherwise null.
        if (holder == null) {
            return null;
        }
        TextView textView = holder.itemView.findViewById(IdRes.graphic_item_title);
        if (textView != null && textView.getVisibility() != View.GONE) {
            return textView.getPaint();
        }
        return null;
    }

    @Override
    public void onBindClipItem(DragState dragState, XBaseViewHolder holder, TimelineItem item) {
        // Width comes from ItemSizeUtils given the item and the total duration, and alpha from the
        // drag state and track type.
        holder.setWidth(IdRes.graphic_item_title, ItemSizeUtils.getItemWidth(item, mMediaClipManager.getTotalDuration()))
                .setHeight(IdRes.graphic_item_title, ItemSizeUtils.getItemHeight())
                .setBackgroundColor(IdRes.graphic_item_title, kindColor(item))
                .setText(IdRes.graphic_item_title, titleOf(item))
                .setAlpha(IdRes.graphic_item_title, itemAlpha(dragState, item));
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, TimelineItem item) {
        // Placeholders keep the bar's size but have no colour or text.
        holder.setWidth(IdRes.graphic_item_title, ItemSizeUtils.getPlaceholderWidth(item))
                .setHeight(IdRes.graphic_item_title, ItemSizeUtils.getItemHeight())
                .setBackgroundColor(IdRes.graphic_item_title, Color.TRANSPARENT)
                .setText(IdRes.graphic_item_title, "");
    }

    @Override
    public ClipItem getSliderState() {
        // Starts from HolderFinder's slider state and overrides its look: sizes in dp and the text
        // size in sp converted to pixels, with white fill and stroke.
        ClipItem state = HolderFinder.createSliderState(mContext);
        state.thumbRatio = 0.5F;
        state.thumbPadding = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 8.0f)};
        state.thumbMargin = new float[]{DensityUtils.dpToPx(mContext, 8.0f), 0, DensityUtils.dpToPx(mContext, 3.0f)};
        state.style = new SliderStyle();
        state.width = DensityUtils.dpToPx(mContext, 32.0f);
        state.height = DensityUtils.dpToPx(mContext, 32.0f);
        state.fillColor = Color.WHITE;
        state.textSize = DensityUtils.spToPx(mContext, 12);
        state.strokeColor = Color.WHITE;
        return state;
    }

    @Override
    public int getSelectedColor(TimelineItem item) {
        return kindColor(item);
    }

    @Override
    public int getEllipticalColor(TimelineItem item) {
        return Color.parseColor("#3C3C3C");
    }

    @Override
    public int getDraggedColor(TimelineItem item) {
        // Keeps the kind colour's RGB under an alpha of 0x80; for example, text gives "#803F8CFF",
        // about half transparent.
        return Color.parseColor(String.format("#80%06X", kindColor(item) & 0xFFFFFF));
    }

    @Override
    public int getDisabledColor(TimelineItem item) {
        // A half-transparent grey, the same for every item.
        return Color.parseColor("#80808080");
    }
}
