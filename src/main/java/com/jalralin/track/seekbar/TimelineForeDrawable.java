/*
 * Draws an overlay on top of a clip timeline in one of two ways: in effect mode, each clip with a
 * non-empty effect gets a coloured band, a text label and an optional icon; in frame, preview or
 * highlight mode, each clip gets a tinted mask plus mode-specific icons. Clip rectangles come from
 * PositionCalculator, measured against the RecyclerView, and are cached in mClipRects. The cache
 * is rebuilt on layout or data change and whenever a mode setter runs. At draw time every cached
 * rect is mapped into view space by toViewRect, using the inherited offset and scale around
 * Dimens.getPivotX(). The mode setters rebuild the cache and then invalidate, so a mode switch
 * repaints with fresh positions.
 */
package com.jalralin.track.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import unnamed.BaseOverlay;
import unnamed.CellSourceFactory;
import unnamed.Dimens;
import unnamed.DrawableIds;
import unnamed.Effect;
import unnamed.EffectRegistry;
import unnamed.MediaClip;
import unnamed.R;
import unnamed.UnitUtils;
import unnamed.VideoClip;
import unnamed.ViewHelper;

public class TimelineForeDrawable extends BaseOverlay {
    private final String mTag = "TimelineForeDrawable";
    private RecyclerView mRecyclerView;
    private ViewHelper mViewHelper;
    private PositionCalculator mPositionCalculator;
    private SelectStyle mSelectStyle;
    private float mTopMargin;
    private CellSourceFactory mClipManager;
    // A buffer map: the mapping between the index of the clip and its rect.
    private Map<Integer, RectF> mClipRects = new TreeMap<>();
    private boolean mPreviewMode = false;
    private boolean mHighlightMode = false;
    private boolean mFrameMode = false;
    private boolean mEffectMode = false;
    /**
     * Alpha 128 of 255 gives a half-transparent black for dimming; the select and effect colours
     * use alpha 204 and 216.
     */
    private int mDimColor = Color.argb(128, 0, 0, 0);
    private int mSelectColor = Color.argb(204, 113, 124, 221);
    private int mEffectColor = Color.argb(216, 74, 184, 177);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single fill paint is shared by drawMasks and drawEffectLabels, so each of them sets its
     * colour first before drawing.
     */
    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawEnabled = true;
    private Drawable mEffectIcon;

    public TimelineForeDrawable(Context context,
                                RecyclerView recyclerView,
                                ViewHelper viewHelper,
                                SelectStyle selectStyle) {
        super(context);
        this.mSelectStyle = selectStyle;
        this.mRecyclerView = recyclerView;
        this.mViewHelper = viewHelper;
        this.mPositionCalculator = new PositionCalculator(context);
        this.mClipManager = CellSourceFactory.getInstance(context);

        this.mTextPaint.setColor(Color.BLACK);
        // Label and volume text is 9sp bold and left-aligned, so the x passed to drawText is the
        // left edge of the text.
        this.mTextPaint.setTextSize(UnitUtils.sp2px(context, 9f));
        this.mTextPaint.setTextAlign(Paint.Align.LEFT);
        this.mTextPaint.setTypeface(Typeface.create(context.getResources().getString(R.font_family_name), Typeface.BOLD));

        this.mTopMargin = UnitUtils.dp2px(mContext, 6f);

        this.mBorderPaint.setColor(Color.WHITE);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
        this.mBorderPaint.setStrokeWidth(UnitUtils.dp2px(context, 2f));

        this.mEffectIcon = ContextCompat.getDrawable(mContext, DrawableIds.ic_effect_badge);
        // SRC_ATOP tints the badge's opaque pixels black, which matches the label text colour.
        this.mEffectIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }

    private void drawMasks(Canvas canvas) {
        // Colour 0 is fully transparent, so when no mode condition matches, the rects below paint
        // nothing visible.
        this.mFillPaint.setColor(0);

        // Highlight dimming wins only while the inherited active flag is set; otherwise frame or
        // preview mode selects the select colour.
        if (mActive && this.mHighlightMode) {
            this.mFillPaint.setColor(this.mDimColor);
        } else if (this.mFrameMode || this.mPreviewMode) {
            this.mFillPaint.setColor(this.mSelectColor);
        }

        for (Map.Entry<Integer, RectF> entry : this.mClipRects.entrySet()) {
            MediaClip mediaClip = this.mClipManager.getClip(entry.getKey());
            RectF rectF = entry.getValue();
            if (mediaClip == null || rectF == null) {
                continue;
            }
            // Draw the highlight rect.
            canvas.drawRect(toViewRect(entry.getKey(), rectF), this.mFillPaint);
        }
    }

    /**
     * Only clips whose effect property is present and non-empty are drawn. Each such clip gets a
     * band, a selection border if it is the selected index, a label near the band's bottom-left
     * corner and an optional icon above that label. Text and icon are clipped to the band.
     */
    private void drawEffectLabels(Canvas canvas) {
        this.mFillPaint.setColor(0);
        if (this.mEffectMode) {
            this.mFillPaint.setColor(this.mEffectColor);
        }

        int dp12 = UnitUtils.dp2px(mContext, 4f);
        int gap = UnitUtils.dp2px(mContext, 0.5f);
        int clipCount = this.mClipManager.getClipCount();

        for (Map.Entry<Integer, RectF> entry : this.mClipRects.entrySet()) {
            VideoClip videoClip = this.mClipManager.getClip(entry.getKey());
            RectF rectF = entry.getValue();
            if (videoClip == null || rectF == null || videoClip.getEffectProperty() == null) {
                continue;
            }
            // If shouldn't draw.
            if (videoClip.getEffectProperty().isEmpty()) {
                continue;
            }

            int effectType = videoClip.getEffectProperty().getType();
            // The label starts as the "none" string. It switches to the registry name when the
            // type is registered. An unregistered non-zero type skips the clip entirely, so type 0
            // with no registry entry still shows the "none" text.
            String label = mContext.getString(R.effect_none);
            Effect effect = EffectRegistry.INSTANCE.getEffect(effectType);
            if (effect != null) {
                label = effect.name;
            }
            if (effectType != 0 && effect == null) {
                continue;
            }

            // Every clip except the last loses gap pixels on its right edge, which leaves a thin
            // seam between adjacent bands.
            int offset = entry.getKey() == clipCount - 1 ? 0 : gap;
            RectF rect = toViewRect(entry.getKey(), rectF);
            rect.right -= offset;
            canvas.drawRect(rect, this.mFillPaint);
            // The border is inset by gap on the left, top and bottom; the right edge is already
            // pulled in by the seam offset.
            if (this.mSelectedIndex >= 0 && this.mSelectedIndex == entry.getKey()) {
                RectF x = new RectF(rect);
                x.left += gap;
                x.top += gap;
                x.bottom -= gap;
                canvas.drawRect(x, this.mBorderPaint);
            }

            Paint.FontMetrics fontMetrics = this.mTextPaint.getFontMetrics();
            int i3 = (int) this.mTextPaint.measureText(label);
            int i4 = (int) (fontMetrics.bottom - fontMetrics.top);
            Rect rect2 = new Rect();
            rect2.left = (int) (rect.left + dp12);
            rect2.right = (int) Math.min(rect.right, rect2.left + i3);
            // The text box bottom sits dp12 above the band bottom (mTopMargin plus height), and
            // its height is the font's top-to-bottom span. The right edge is capped at the band's
            // right edge.
            rect2.bottom = ((int) ((this.mTopMargin + rect.height()) - dp12)) - 1;
            rect2.top = rect2.bottom - i4;
            // Moves from the box centre to a baseline that vertically centres the glyphs: half the
            // font height, minus the bottom metric, gives the baseline offset below the centre.
            int centerY = (int) (rect2.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom)) - 1;

            canvas.save();
            // Clipping to the band keeps long labels and the icon from spilling onto neighbouring
            // clips.
            canvas.clipRect(rect);
            canvas.drawText(label, rect2.left, centerY, this.mTextPaint);
            if (!videoClip.getEffectProperty().isIconHidden()) {
                // The icon is drawn at half its intrinsic size, left-aligned with the label, with
                // its bottom 10 pixels above the label box.
                int intrinsicWidth = mEffectIcon.getIntrinsicWidth() / 2;
                int intrinsicHeight = mEffectIcon.getIntrinsicHeight() / 2;
                Rect rect3 = new Rect();
                rect3.left = rect2.left;
                rect3.right = rect3.left + intrinsicWidth;
                rect3.bottom = rect2.top - 10;
                rect3.top = rect3.bottom - intrinsicHeight;
                // Draw the effect icon above the label.
                mEffectIcon.setBounds(rect3);
                mEffectIcon.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Icon bounds for icons 2, 3 and 4 are all sized from icons[2], placed iconSize in from the
     * clip's left and dp12 above its bottom. In frame mode an unmuted clip shows icons[2] plus a
     * volume percentage, and a muted clip shows icons[3]. In preview mode icons[4] is shown, and
     * highlight mode alone draws no icon.
     */
    private void drawIcons(Canvas canvas) {
        int iconSize = UnitUtils.dp2px(mContext, 4f);
        int dp12 = UnitUtils.dp2px(mContext, 4f);

        for (Map.Entry<Integer, RectF> e : this.mClipRects.entrySet()) {
            VideoClip videoClip = this.mClipManager.getClip(e.getKey());
            RectF rectF = e.getValue();
            if (videoClip == null || rectF == null) {
                continue;
            }

            int intrinsicWidth = this.mSelectStyle.icons[2].getIntrinsicWidth();
            int intrinsicHeight = this.mSelectStyle.icons[2].getIntrinsicHeight();

            canvas.save();
            RectF clipBounds = new RectF();
            clipBounds.set(toViewRect(e.getKey(), rectF));
            canvas.clipRect(clipBounds);
            Rect rect = new Rect();
            rect.left = (int) (clipBounds.left + iconSize);
            rect.right = rect.left + intrinsicWidth;
            rect.bottom = ((int) ((this.mTopMargin + clipBounds.height()) - dp12)) - 1;
            rect.top = rect.bottom - intrinsicHeight;
            if (this.mFrameMode) {
                if (!videoClip.isMuted()) {
                    this.mSelectStyle.icons[2].setBounds(rect);
                    this.mSelectStyle.icons[2].draw(canvas);
                    // The volume is scaled to a whole percentage and truncated, e.g. 0.755 becomes
                    // "75%". It is drawn just right of the icon, on a baseline centred on the
                    // icon.
                    String format = String.format(Locale.ENGLISH, "%d", (int) (videoClip.getVolume() * 100.0f)) + "%";
                    Paint.FontMetrics fontMetrics = this.mTextPaint.getFontMetrics();
                    float descent = fontMetrics.bottom;
                    float ascent = ((descent - fontMetrics.top) / 2.0f) - descent;
                    int centerY = (int) (rect.centerY() + ascent) - 1;
                    canvas.drawText(format, rect.right, centerY, this.mTextPaint);
                } else {
                    this.mSelectStyle.icons[3].setBounds(rect);
                    this.mSelectStyle.icons[3].draw(canvas);
                }
            } else if (this.mPreviewMode) {
                this.mSelectStyle.icons[4].setBounds(rect);
                this.mSelectStyle.icons[4].draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Scales the rect horizontally about the pivot after applying the offset; top and height stay
     * unscaled. Example: pivot 500, left 300, width 100, offset 0 and scale 2 give left 500 -
     * 200*2 = 100 and right 300.
     */
    private RectF toViewRect(int clipIndex, RectF rectF) {
        float vi = Dimens.getPivotX();
        float f2 = vi - (vi - rectF.left + this.mOffset) * this.mScale;
        float width = rectF.width() * this.mScale;
        RectF rectF2 = new RectF();
        rectF2.left = f2;
        rectF2.top = this.mTopMargin;
        rectF2.bottom = rectF2.top + rectF.height();
        rectF2.right = rectF2.left + width - 0.0f;
        return rectF2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.mDrawEnabled) {
            return;
        }
        if (this.mEffectMode) {
            drawEffectLabels(canvas);
        } else if (this.mFrameMode || this.mPreviewMode || this.mHighlightMode) {
            drawMasks(canvas);
            drawIcons(canvas);
        }
    }

    @Override
    public void setSelectedIndex(int clipIndex) {
        if (clipIndex >= 0) {
            VideoClip videoClip = this.mClipManager.getClip(clipIndex);
            if (videoClip == null || videoClip.getEffectProperty() == null
                    || videoClip.getEffectProperty().isEmpty()) {
                return;
            }
        }
        this.mSelectedIndex = clipIndex;
    }

    @Override
    public void onLayoutChanged() {
        super.onLayoutChanged();
        updateClipRects();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        updateClipRects();
    }

    void updateClipRects() {
        // Resetting the inherited offset makes toViewRect apply no shift to the freshly measured
        // rects until the offset changes again.
        this.mOffset = 0.0f;
        int clipCount = this.mClipManager.getClipCount();
        this.mClipRects.clear();
        // Clips whose calculated rect is null are left out, so the draw loops skip them. The
        // TreeMap keeps iteration in ascending clip index order.
        for (int i = 0; i < clipCount; i++) {
            RectF b = this.mPositionCalculator.getClipRect(this.mViewHelper, this.mRecyclerView, i);
            if (b != null) {
                this.mClipRects.put(i, b);
            }
        }
    }

    boolean isEffectMode() {
        return this.mEffectMode;
    }

    void setDrawEnabled(boolean isDraw) {
        this.mDrawEnabled = isDraw;
    }

    void setHighlightMode(boolean z) {
        this.mHighlightMode = z;
        updateClipRects();
        invalidate();
    }

    void setPreviewMode(boolean z) {
        this.mPreviewMode = z;
        updateClipRects();
        invalidate();
    }

    void setFrameMode(boolean z) {
        this.mFrameMode = z;
        updateClipRects();
        invalidate();
    }
}
