/*
 * Draws a rounded slider rectangle on a Canvas, with left and right handle drawables placed just
 * outside its edges, plus an optional overlay, preview image, text, progress drawable and
 * selection marker. The shared SliderConfig holds the handles, the drawables and an integer state
 * that the code reads everywhere. In states 0 and 1 one handle is being dragged. States 2 and -1
 * hide the border, handles and progress, state 2 also lowers alpha, and state 3 makes setRect keep
 * a snapshot. The constructor applies the config, and setRect must supply a rect before slide,
 * offset or draw do anything. onTouchDown picks the dragged handle from enlarged hit areas and
 * clears the slide shifts before a drag feeds slide.
 */
package com.jalralin.track.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import unnamed.DrawableSize;
import unnamed.DrawableUtils;
import unnamed.RectUtils;
import unnamed.SliderConfig;

class SliderDrawable {
    private final String logTag;
    private Context context;
    private RectF rect;
    /**
     * Held weakly, so the slider does not keep its listener alive; getListener returns null once
     * the listener is collected.
     */
    private WeakReference<SliderListener> listenerRef;
    private TrackLayout owner;
    private boolean selected;
    private boolean highlighted;
    private boolean locked;
    /**
     * Temporary shift added to rect.left by slide; the next slide call or getAdjustedRect removes
     * it, and onTouchDown and setState reset it to 0.
     */
    private float offsetX;
    /**
     * Same as offsetX, but applied to rect.right.
     */
    private float offsetY;
    /**
     * Copy of rect taken by setRect in state 3; offset moves it together with rect, and draw uses
     * its left edge as the reference for the progress offset.
     */
    private RectF savedRect;
    private String text;
    private final Paint fillPaint;
    private final Paint textPaint;
    private final Paint strokePaint;
    private final Paint markerPaint;
    private SliderConfig config;
    /**
     * Forwards invalidations to the host view; it is attached to the handles and to the preview,
     * overlay and end drawables.
     */
    private final Drawable.Callback callback;
    /**
     * Enlarged touch areas, index 0 for the left handle and 1 for the right, rebuilt in place from
     * the handles' bounds.
     */
    private final RectF[] handleRects;
    /**
     * Last handle chosen by updateCurrentDrawable; states other than 0 and 1 leave it unchanged.
     */
    private Drawable currentDrawable;
    /**
     * Scratch rect reused by draw for the text clip and the border, so no rect is allocated per
     * frame.
     */
    private final RectF clipRect;

    SliderDrawable(Context context, View hostView, SliderConfig config) {
        this.logTag = "SliderDrawable";

        this.clipRect = new RectF();
        this.handleRects = new RectF[]{new RectF(), new RectF()};

        this.offsetX = 0;
        this.offsetY = 0;
        this.listenerRef = null;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.context = context;
        // setConfig comes last because it writes into the paints created above and attaches this
        // callback to the preview drawable.
        this.callback = new ViewDrawableCallback(hostView);
        setConfig(config);
    }

    /**
     * Grows bounds by 20% of its larger side on the top, the bottom and the outward side only,
     * reusing outRect when one is given. For example, a 20x100 handle gains 20 px above, below and
     * to its left (isLeft) or right, giving 40x140.
     */
    private RectF expandBounds(Rect bounds, RectF outRect, boolean isLeft) {
        RectF rect;
        if (outRect == null) {
            rect = new RectF();
        } else {
            rect = outRect;
        }
        rect.set(bounds);
        float progress = Math.max(bounds.width(), bounds.height()) * 0.2f;
        rect.top -= progress;
        if (isLeft) {
            rect.left -= progress;
        } else {
            rect.right += progress;
        }
        rect.bottom += progress;
        return rect;
    }

    /**
     * The dragged edge moves by offsetX cumulatively, while offsetY1 shifts the opposite edge and
     * does not accumulate: the previous shifts are undone first, then the new one is stored and
     * applied. Trace in state 0: slide(10, 4) moves left by +10 and right by -4 and stores offsetY
     * = -4. A following slide(2, 6) first restores right by 4, then moves left by +2 and right by
     * -6. State 1 swaps the edges; in other states the undo and reapply cancel out.
     */
    public void slide(float offsetX, float offsetY1) {
        if (this.rect != null) {
            this.rect.left -= this.offsetX;
            this.rect.right -= this.offsetY;
            if (this.config.state == 0) {
                this.rect.left += offsetX;
                this.offsetX = 0;
                this.offsetY = -offsetY1;
            }
            if (this.config.state == 1) {
                this.rect.right += offsetX;
                this.offsetX = -offsetY1;
                this.offsetY = 0;
            }
            // Reapply the stored shifts; in states 0 and 1 one of them is 0.
            this.rect.left += this.offsetX;
            this.rect.right += this.offsetY;
            layoutHandles(this.rect);
        }
    }

    /**
     * The left handle extends one handle width left of rect.left and overlaps the rect by 10% of
     * borderWidth. The right handle starts at rect.right and extends one handle width outward.
     * Both are inset vertically by borderWidth, and the hit areas are rebuilt afterwards so touch
     * tests follow the new position.
     */
    private void layoutHandles(RectF rect) {
        this.config.leftHandle.setBounds((int) (rect.left - this.config.handleStyle.getWidth()), (int) (rect.top + this.config.borderWidth),
                (int) (rect.left + this.config.borderWidth * 0.1f),
                (int) (rect.bottom - this.config.borderWidth));
        // The callback is set before invalidateSelf so the redraw request reaches the host view.
        this.config.leftHandle.setCallback(this.callback);
        this.config.leftHandle.invalidateSelf();
        this.config.rightHandle.setBounds((int) rect.right, (int) (rect.top + this.config.borderWidth),
                (int) (rect.right + this.config.handleStyle.getWidth()),
                (int) (rect.bottom - this.config.borderWidth));
        this.config.rightHandle.setCallback(this.callback);
        this.config.rightHandle.invalidateSelf();
        updateHandleRects();
    }

    /**
     * 为Drawable分配Rect
     */
    private void updateHandleRects() {
        // expandBounds writes into the existing rects, so these assignments keep the same objects.
        this.handleRects[0] = expandBounds(this.config.leftHandle.getBounds(), this.handleRects[0], true);
        this.handleRects[1] = expandBounds(this.config.rightHandle.getBounds(), this.handleRects[1], false);
    }

    public void setText(String text1) {
        this.text = text1;
    }

    /**
     * Paint.set copies the settings into the owned paint, so later changes to the argument do not
     * affect this slider; null is ignored.
     */
    public void setTextPaint(Paint textPaint) {
        if (textPaint == null) {
            return;
        }
        this.textPaint.set(textPaint);
    }

    void setOwner(TrackLayout owner1) {
        this.owner = owner1;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The rect and its snapshot move together, so a pure translation leaves the progress offset in
     * draw unchanged.
     */
    public void offset(float dx, float dy) {
        if (this.rect != null) {
            this.rect.offset(dx, dy);
            layoutHandles(this.rect);
        }
        if (this.savedRect != null) {
            this.savedRect.offset(dx, dy);
        }
    }

    /**
     * Fits the drawable's aspect ratio, via RectUtils.fitAspectRatio, into a box as wide as the
     * rect minus the left and right preview padding (at least 1 px) and as tall as the rect.
     * Returns null only for a null drawable.
     */
    private DrawableSize measureDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Rect drawableRect = drawable.getBounds();
        // Bounds not laid out yet, or no slider rect yet, fall back to a square of config.defaultSize.
        if (this.rect == null || drawableRect.width() <= 0 || drawableRect.height() <= 0) {
            return new DrawableSize((int) this.config.defaultSize, (int) this.config.defaultSize);
        }
        Rect boundsRect = new Rect(0, 0, Math.max(1, (int) (this.rect.width() - config.previewPadding[0] - config.previewPadding[2])), (int) this.rect.height());
        boundsRect = RectUtils.fitAspectRatio(boundsRect, (float) drawableRect.width() / drawableRect.height());
        return new DrawableSize(boundsRect.width(), boundsRect.height());
    }

    /**
     * Measures the incoming drawable, then stores a duplicate in the config with this callback,
     * the state-based alpha and the measured size at the origin; draw positions it with the
     * renderer's matrix. A null argument clears the preview, and any exception is printed, not
     * rethrown.
     */
    public void setPreviewDrawable(Drawable drawable) {
        try {
            DrawableSize drawableSize = measureDrawable(drawable);
            this.config.previewDrawable = drawable != null ? DrawableUtils.duplicate(drawable) : null;
            if (this.config.previewDrawable != null) {
                this.config.previewDrawable.setCallback(this.callback);
                this.config.previewDrawable.setAlpha(computeAlpha());
                this.config.previewDrawable.setBounds(0, 0, drawableSize.getWidth(), drawableSize.getHeight());
                this.config.previewDrawable.invalidateSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as given, not duplicated; if it is a ProgressDrawable, draw also hands it the rect,
     * config, owner and offset.
     */
    public void setEndDrawable(Drawable endDrawable) {
        this.config.endDrawable = endDrawable;
        if (this.config.endDrawable != null) {
            this.config.endDrawable.setCallback(this.callback);
            this.config.endDrawable.invalidateSelf();
        }
    }

    /**
     * Alpha is fixed from the state at the time of this call; a later setState does not change it.
     */
    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.config.overlayDrawable = overlayDrawable;
        if (this.config.overlayDrawable != null) {
            this.config.overlayDrawable.setAlpha(computeAlpha());
            this.config.overlayDrawable.setCallback(this.callback);
            this.config.overlayDrawable.invalidateSelf();
        }
    }

    /**
     * Opaque except in state 2, where config.alpha scales it; an alpha of 0.4 gives 102.
     */
    private int computeAlpha() {
        int alpha = 255;
        if (this.config.state == 2) {
            alpha = (int) (255 * this.config.alpha);
        }
        return alpha;
    }

    public void setFillColor(int fillColor) {
        this.fillPaint.setColor(fillColor);
    }

    public void setMarkerColor(int markerColor) {
        this.markerPaint.setColor(markerColor);
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setListener(SliderListener listener) {
        this.listenerRef = listener != null ? new WeakReference<>(listener) : null;
    }

    /**
     * Moves the rect vertically and keeps its height, so top 10 and bottom 50 with setTop(100)
     * become 100..140. It goes through setRect so the handles are laid out again; nothing happens
     * before a rect exists.
     */
    void setTop(float top) {
        if (this.rect != null) {
            RectF rect2 = new RectF(this.rect);
            rect2.top = top;
            rect2.bottom = rect2.top + this.rect.height();
            setRect(rect2);
        }
    }

    /**
     * The hit areas are rebuilt first because the handles may have moved since the last layout.
     * The left handle wins where both areas overlap, and a touch outside both leaves the state
     * unchanged. Clearing the shifts stops the next slide from undoing a shift left over from the
     * previous gesture.
     */
    void onTouchDown(float x, float y) {
        updateHandleRects();

        int x2 = (int) x;
        int y2 = (int) y;
        if (this.handleRects[0].contains(x2, y2)) {
            this.config.state = 0;
        } else if (this.handleRects[1].contains(x2, y2)) {
            this.config.state = 1;
        }

        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Clears the slide shifts and updates text alpha; preview and overlay alpha are only
     * recomputed when those drawables are set again.
     */
    void setState(int state) {
        this.config.state = state;
        this.offsetX = 0;
        this.offsetY = 0;
        updateTextAlpha(state);
    }

    private void updateTextAlpha(int state) {
        int alpha = 255;
        if (state == 2) {
            alpha = (int) (255 * this.config.alpha);
        }
        this.textPaint.setAlpha(alpha);
    }

    /**
     * Copies the values into the owned rect, so the caller's object is not kept. Null clears the
     * rect, which turns draw and slide into no-ops. In state 3 a separate copy is also kept as
     * savedRect.
     */
    void setRect(RectF rect1) {
        if (rect1 != null) {
            if (this.rect == null) {
                this.rect = new RectF();
            }
            this.rect.set(rect1);
            layoutHandles(this.rect);
        } else {
            this.rect = null;
        }
        if (isSplit()) {
            this.savedRect = new RectF(this.rect);
        }
    }

    void setSeekable(boolean seekable) {
        this.config.seekable = seekable;
    }

    boolean contains2(float x, float y) {
        return this.rect != null && this.rect.contains(x, y);
    }

    /**
     * Layers are painted in order, each over the previous one: background, overlay, preview, text,
     * progress, border with handles, and the selection marker. Nothing is drawn without a rect.
     */
    public void draw(Canvas canvas) {
        if (this.rect != null) {
            // 画矩形图框背景
            canvas.drawRoundRect(this.rect, this.config.cornerRadius, this.config.cornerRadius, this.fillPaint);
            // 画覆盖图
            if (this.config.overlayDrawable != null) {
                this.config.overlayDrawable.setBounds(this.config.renderer.getOverlayBounds(this.rect, this.config));
                this.config.overlayDrawable.draw(canvas);
            }
            // 画缩略图
            if (this.config.previewDrawable != null) {
                // The renderer's matrix maps the preview from its origin-based bounds onto the
                // slider; save and restore keep the clip and the matrix out of the later layers.
                Matrix config = this.config.renderer.getPreviewMatrix(this.rect, this.config);
                canvas.save();
                canvas.clipRect(this.rect);
                canvas.concat(config);
                this.config.previewDrawable.draw(canvas);
                canvas.restore();
            }
            // 画图框文字
            if (this.text != null) {
                float[] textDrawOffset = this.config.renderer.getTextPosition(this.rect, this.config, this.textPaint);
                // Text is clipped to the rect shortened by the right text padding, so long labels
                // stop before the right edge.
                this.clipRect.set(this.rect);
                // 距离右边的约束(可配置)
                this.clipRect.right = this.rect.right - config.textPadding[2];
                canvas.save();
                canvas.clipRect(this.clipRect);
                canvas.drawText(this.text, textDrawOffset[0], textDrawOffset[1], this.textPaint);
                canvas.restore();
            }
            // endDrawable为ProgressDrawable时画进度
            if (!(this.config.state == 2 || this.config.state == -1 || !(this.config.endDrawable instanceof ProgressDrawable))) {
                float offset = 0.0f;
                // The offset is measured from the snapshot's left edge and corrected by the slide
                // shifts. In state 1, savedRect.left 100, rect.left 80, offsetX 5 and offsetY 0
                // give 25. Without a snapshot, or in other states, it stays 0.
                if (this.savedRect != null && isLeftState()) {
                    offset = ((this.savedRect.left - this.rect.left) + this.offsetX) - this.offsetY;
                } else if (this.savedRect != null && isRightState()) {
                    offset = ((this.savedRect.left - this.rect.left) - this.offsetX) + this.offsetY;
                }
                ((ProgressDrawable) this.config.endDrawable).setOffset(offset);
                ((ProgressDrawable) this.config.endDrawable).setConfig(this.config);
                ((ProgressDrawable) this.config.endDrawable).setSliderRect(this.rect);
                ((ProgressDrawable) this.config.endDrawable).setOwner(this.owner);
                ((ProgressDrawable) this.config.endDrawable).draw(canvas);
            }
            // 画边框和拖动把手
            if (!(this.config.state == 2 || this.config.state == -1)) {
                updateCurrentDrawable();
                this.clipRect.set(this.rect);
                // When the rect is wider than the border, the stroke is inset by half its width so
                // it stays inside the rect; otherwise the rect is filled with the border color.
                // The style is set in each branch because the same paint serves every frame.
                if (clipRect.width() - this.config.borderWidth > 0.0F) {
                    this.strokePaint.setStyle(Paint.Style.STROKE);
                    clipRect.inset(this.config.borderWidth / 2.0F, this.config.borderWidth / 2.0F);
                    canvas.drawRoundRect(clipRect, this.config.cornerRadius / 1.5f, this.config.cornerRadius / 1.5f, this.strokePaint);
                } else {
                    //宽度过小的话
                    strokePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(clipRect, this.config.cornerRadius, this.config.cornerRadius, this.strokePaint);
                }
                if (this.config.seekable) {
                    this.config.renderer.drawHandles(canvas, this.config, this.highlighted, this.locked);
                }
            }

            if (this.selected) {
                // Marker bounds come from the whole canvas size, not from the rect; a null result
                // skips the marker.
                RectF markerRegion = this.config.renderer.getMarkerBounds(canvas.getWidth(), canvas.getHeight(), this.config);
                if (markerRegion != null) {
                    canvas.drawRoundRect(markerRegion, this.config.markerStyle.cornerRadius, this.config.markerStyle.cornerRadius, this.markerPaint);
                }
            }
        }
    }

    /**
     * Other states keep the previously chosen handle, so getDrawableBounds can still report it.
     */
    private void updateCurrentDrawable() {
        switch (this.config.state) {
            case 0:
                this.currentDrawable = this.config.leftHandle;
                return;
            case 1:
                this.currentDrawable = this.config.rightHandle;
                return;
            default:
                return;
        }
    }

    TrackLayout getOwner() {
        return this.owner;
    }

    public SliderListener getListener() {
        return this.listenerRef != null ? this.listenerRef.get() : null;
    }

    /**
     * Returns a new rect equal to rect with slide's temporary edge shifts removed.
     */
    RectF getAdjustedRect() {
        RectF scratch = new RectF(this.rect);
        scratch.left -= this.offsetX;
        scratch.right -= this.offsetY;
        return scratch;
    }

    Rect getDrawableBounds() {
        return this.currentDrawable != null ? this.currentDrawable.getBounds() : null;
    }

    /**
     * Alpha here comes from config.alpha whatever the state is; setState overrides it later.
     */
    private void applyTextStyle(SliderConfig style) {
        this.textPaint.setColor(style.textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(style.typeface);
        this.textPaint.setTextSize(style.textSize);
        this.textPaint.setAlpha((int) (style.alpha * 255.0f));
    }

    private void applyStrokePaint(SliderConfig style) {
        this.strokePaint.setColor(style.borderColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(style.borderWidth);
    }

    private void applyMarkerPaint(SliderConfig style) {
        this.markerPaint.setStyle(Paint.Style.STROKE);
        this.markerPaint.setStrokeWidth(style.markerStyle.strokeWidth);
    }

    int getState() {
        return this.config.state;
    }

    /**
     * Returns 0 for the left handle, 1 for the right and -1 for neither. It tests the enlarged
     * areas, left first, after truncating the coordinates to int.
     */
    int getHandleIndexAt(float x, float y) {
        updateHandleRects();

        int x2 = (int) x;
        int y2 = (int) y;
        if (this.handleRects[0].contains(x2, y2)) {
            return 0;
        }
        if (this.handleRects[1].contains(x2, y2)) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns the handle's real bounds, not its enlarged hit area; null when seeking is off or no
     * handle is hit.
     */
    Rect getHandleBoundsAt(float x, float y) {
        if (!this.config.seekable) {
            return null;
        }
        updateHandleRects();
        int x2 = (int) x;
        int y2 = (int) y;
        if (this.handleRects[0].contains(x2, y2)) {
            return this.config.leftHandle.getBounds();
        }
        if (this.handleRects[1].contains(x2, y2)) {
            return this.config.rightHandle.getBounds();
        }
        return null;
    }

    float getRectWidth() {
        return this.rect != null ? this.rect.width() : 0.0f;
    }

    /**
     * Does nothing when no listener was set or it has been collected.
     */
    void notifyListener() {
        SliderListener listener = getListener();
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    boolean isStretching() {
        return this.config.state == 2;
    }

    boolean isSelected() {
        return this.selected;
    }

    /**
     * True in state 1; draw uses it to choose the progress offset formula.
     */
    boolean isLeftState() {
        return this.config.state == 1;
    }

    boolean isRightState() {
        return this.config.state == 0;
    }

    boolean isHandleState() {
        return this.config.state == 0 || this.config.state == 1;
    }

    boolean isSplit() {
        return this.config.state == 3;
    }

    /**
     * Keeps a reference to the config, not a copy, so changes made here to state, drawables and
     * seekable are written into it. The paints are reconfigured from it, and its preview drawable
     * is replaced by a measured duplicate that carries this callback.
     */
    void setConfig(SliderConfig config) {
        this.config = config;
        this.fillPaint.setColor(config.backgroundColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        applyTextStyle(config);
        applyStrokePaint(config);
        applyMarkerPaint(config);
        setPreviewDrawable(this.config.previewDrawable);
    }

    public interface SliderListener {
        void onChanged(SliderDrawable sliderDrawable);
    }
}
