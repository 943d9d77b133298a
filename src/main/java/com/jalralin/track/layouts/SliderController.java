package com.jalralin.track.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import unnamed.ClipItem;

/**
 * The floating copy of the clip that the track panel shows while a clip is selected, dragged or
 * trimmed. It draws the clip's background, content, label and, while selected, a frame with a
 * handle on each side; touching a handle starts a trim of that side.
 * <p>
 * States: -1 nothing shown, 0 trimming the start, 1 trimming the end, 2 dragging the clip, 3
 * selected.
 */
public class SliderController {

    /**
     * Told when the slider's bounds or state change.
     */
    public interface Callback {
        void onSliderChanged(SliderController slider);
    }

    public static final int STATE_NONE = -1;
    public static final int STATE_SEEK_START = 0;
    public static final int STATE_SEEK_END = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_SELECTED = 3;

    private Callback callback;
    private int state = STATE_NONE;
    private RectF bounds;
    private AnchorInfo anchor;
    private String label;
    private boolean seekEnabled = true;
    private boolean newTrackTarget;
    private boolean startAtBound;
    private boolean endAtBound;
    private float appliedScrollOffset;
    private Drawable contentDrawable;
    private Drawable iconDrawable;
    private Drawable extraDrawable;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF startHandle = new RectF();
    private final RectF endHandle = new RectF();
    private final float handleWidth;
    private final float cornerRadius;
    private final float touchPadding;

    public SliderController(Context context, Callback callback, ClipItem sliderState) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 14 * density;
        cornerRadius = 4 * density;
        touchPadding = 8 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setSliderState(sliderState);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The look the track's delegate gives its slider.
     */
    public void setSliderState(ClipItem sliderState) {
        if (sliderState != null) {
            if (sliderState.fillColor != 0) {
                fillPaint.setColor(sliderState.fillColor);
            }
            if (sliderState.strokeColor != 0) {
                framePaint.setColor(sliderState.strokeColor);
            }
            if (sliderState.textSize > 0) {
                textPaint.setTextSize(sliderState.textSize);
            }
        }
    }

    public int getState() {
        return state;
    }

    /** The panel sets the state before the cell's bounds and style, and redraws itself after. */
    public void setState(int state) {
        if (this.state != state) {
            appliedScrollOffset = 0;
        }
        this.state = state;
    }

    public boolean hasSelection() {
        return bounds != null && state != STATE_NONE;
    }

    public boolean isDraggingClip() {
        return state == STATE_DRAGGING;
    }

    public boolean isSeeking() {
        return state == STATE_SEEK_START || state == STATE_SEEK_END;
    }

    public boolean isLeftHandleSeeking() {
        return state == STATE_SEEK_START;
    }

    public boolean isRightHandleSeeking() {
        return state == STATE_SEEK_END;
    }

    public AnchorInfo getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorInfo anchor) {
        this.anchor = anchor;
    }

    public RectF getSliderBounds() {
        // the panel reads and sets the rect in place, also while a state change comes before the bounds
        if (bounds == null) {
            bounds = new RectF();
        }
        return bounds;
    }

    /**
     * null hides the slider. The panel binds it (and reads it back in its change callback), so
     * setting it tells no one.
     */
    public void setSliderBounds(RectF rect) {
        bounds = rect != null ? new RectF(rect) : null;
        layoutHandles();
    }

    /**
     * The slider's bounds rounded to whole pixels; empty while hidden.
     */
    public Rect getSliderRect() {
        Rect rect = new Rect();
        if (bounds != null) {
            bounds.round(rect);
        }
        return rect;
    }

    public float getSliderWidth() {
        return bounds != null ? bounds.width() : 0;
    }

    public void offsetBy(float dx, float dy) {
        if (bounds != null) {
            bounds.offset(dx, dy);
            layoutHandles();
            redraw();
        }
    }

    /**
     * Moves the edge being trimmed by dx, less how far the track scrolled under it since the trim
     * began; while dragging the whole clip follows dx.
     */
    public void moveHandle(float dx, float trackScrollOffset) {
        if (bounds == null) {
            return;
        }
        float delta = dx - (trackScrollOffset - appliedScrollOffset);
        appliedScrollOffset = trackScrollOffset;
        if (state == STATE_SEEK_START) {
            bounds.left = Math.min(bounds.left + delta, bounds.right);
        } else if (state == STATE_SEEK_END) {
            bounds.right = Math.max(bounds.right + delta, bounds.left);
        } else if (state == STATE_DRAGGING) {
            bounds.offset(delta, 0);
        }
        layoutHandles();
        redraw();
    }

    /**
     * Keeps the slider's height and puts its top at top, as over a row a drag is heading to.
     */
    public void setTargetTop(float top) {
        if (bounds != null) {
            float height = bounds.height();
            bounds.top = top;
            bounds.bottom = top + height;
            layoutHandles();
            redraw();
        }
    }

    /**
     * Whether a dragged clip would open a new track below the last one.
     */
    public boolean isNewTrackTarget() {
        return newTrackTarget;
    }

    public void setNewTrackTarget(boolean newTrackTarget) {
        this.newTrackTarget = newTrackTarget;
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSliderColor(int color) {
        fillPaint.setColor(color);
    }

    public void setAccentColor(int color) {
        framePaint.setColor(color);
        handlePaint.setColor(color);
    }

    public void setContentDrawable(Drawable drawable) {
        contentDrawable = drawable;
    }

    public void setIconDrawable(Drawable drawable) {
        iconDrawable = drawable;
    }

    public void setExtraDrawable(Drawable drawable) {
        extraDrawable = drawable;
    }

    public void setItemStyle(Paint paint) {
        if (paint != null) {
            textPaint.set(paint);
        }
    }

    /**
     * Whether the clip's start can go no further; its handle is then drawn faded.
     */
    public void setLeftHandleInfo(boolean atBound) {
        startAtBound = atBound;
    }

    public void setRightHandleInfo(boolean atBound) {
        endAtBound = atBound;
    }

    private void layoutHandles() {
        if (bounds == null) {
            startHandle.setEmpty();
            endHandle.setEmpty();
            return;
        }
        startHandle.set(bounds.left - handleWidth, bounds.top, bounds.left, bounds.bottom);
        endHandle.set(bounds.right, bounds.top, bounds.right + handleWidth, bounds.bottom);
    }

    private boolean showsHandles() {
        return seekEnabled && (state == STATE_SELECTED || isSeeking());
    }

    private RectF touchArea(RectF handle) {
        RectF area = new RectF(handle);
        area.inset(-touchPadding, -touchPadding);
        return area;
    }

    /**
     * A touch on a handle starts a trim of that side; elsewhere the state stays.
     */
    public void handleTouchDown(float x, float y) {
        if (!showsHandles()) {
            return;
        }
        if (touchArea(startHandle).contains(x, y)) {
            setState(STATE_SEEK_START);
        } else if (touchArea(endHandle).contains(x, y)) {
            setState(STATE_SEEK_END);
        }
    }

    public boolean contains(float x, float y) {
        return bounds != null && bounds.contains(x, y);
    }

    /**
     * The handle under (x, y), or null.
     */
    public Rect findControlRect(float x, float y) {
        if (!showsHandles()) {
            return null;
        }
        Rect rect = new Rect();
        if (touchArea(startHandle).contains(x, y)) {
            startHandle.round(rect);
            return rect;
        }
        if (touchArea(endHandle).contains(x, y)) {
            endHandle.round(rect);
            return rect;
        }
        return null;
    }

    /**
     * 0 for the start handle under (x, y), 1 for the end handle, -1 for neither.
     */
    public int getControlAction(float x, float y) {
        if (touchArea(startHandle).contains(x, y)) {
            return 0;
        }
        if (touchArea(endHandle).contains(x, y)) {
            return 1;
        }
        return -1;
    }

    public void refresh() {
        layoutHandles();
        notifyChanged();
    }

    /**
     * A move by the finger (a trim, a drag) is only drawn: the panel's change callback binds the
     * slider back to the cell under it, which would undo the move; refresh tells it.
     */
    private void redraw() {
        if (callback instanceof View) {
            ((View) callback).postInvalidateOnAnimation();
        }
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onSliderChanged(this);
        }
    }

    public void draw(Canvas canvas) {
        if (bounds == null || state == STATE_NONE) {
            return;
        }
        int alpha = state == STATE_DRAGGING ? 200 : 255;
        fillPaint.setAlpha(alpha);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.save();
        canvas.clipRect(bounds);
        if (contentDrawable != null) {
            contentDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            contentDrawable.setAlpha(alpha);
            contentDrawable.draw(canvas);
        }
        if (extraDrawable != null) {
            extraDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            extraDrawable.draw(canvas);
        }
        float textX = bounds.left + touchPadding;
        if (iconDrawable != null) {
            int size = (int) Math.min(bounds.height() / 2, iconDrawable.getIntrinsicHeight() > 0 ? iconDrawable.getIntrinsicHeight() : bounds.height() / 2);
            int top = (int) (bounds.centerY() - size / 2f);
            iconDrawable.setBounds((int) textX, top, (int) textX + size, top + size);
            iconDrawable.draw(canvas);
            textX += size + touchPadding / 2;
        }
        if (label != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(label, textX, bounds.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
        canvas.restore();
        if (state != STATE_DRAGGING) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, framePaint);
        }
        if (showsHandles()) {
            handlePaint.setAlpha(startAtBound ? 128 : 255);
            canvas.drawRoundRect(startHandle, cornerRadius, cornerRadius, handlePaint);
            handlePaint.setAlpha(endAtBound ? 128 : 255);
            canvas.drawRoundRect(endHandle, cornerRadius, cornerRadius, handlePaint);
        }
    }
}
