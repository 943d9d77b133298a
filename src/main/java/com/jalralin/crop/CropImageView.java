/*
 * Keeps one crop rectangle in image pixels and maps it to view pixels with separate x and y
 * scales, both for drawing and for reading touches. onDraw dims the four bands outside the
 * rectangle, then draws its outline and an optional thirds grid. A touch down picks a drag mode
 * with modeAt, each move applies the step through drag, and clamp keeps every edge within the
 * image. The listener hears of a drag when it starts, changes and ends, and of each preset applied
 * by setCropMode. setupCrop must be called first, because it supplies the image size that every
 * scale and fraction uses.
 */
package com.jalralin.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalralin.crop.utils.BitmapWrapper;

import unnamed.CropResult;
import unnamed.OnCropImageChangeListener;

/**
 * A crop frame over an image of a given size: the user drags its edges or moves it; outside the
 * frame is dimmed. The crop is kept in image pixels and reported as fractions of the image.
 */
public class CropImageView extends ImageView {

    /**
     * The edges are separate bits, so a corner touch combines two of them (LEFT|TOP is 6); NONE
     * and MOVE are only ever compared with ==.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
    /**
     * In image pixels this is both the smallest width or height an edge drag leaves and the touch
     * reach in modeAt; since touches are divided by the scale first, the reach on screen grows or
     * shrinks with that scale.
     */
    private static final float MIN_SIZE = 48f;

    private final RectF crop = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, not 0, so the scale and fraction divisions have a nonzero divisor before
     * setupCrop runs.
     */
    private int imageWidth = 1;
    private int imageHeight = 1;
    private boolean cropEnabled = true;
    private boolean touchEnabled = true;
    private boolean reset;
    private boolean lineVisible = true;
    private int dragMode = NONE;
    /**
     * The previous touch in image pixels, so each move applies only the step since the last event.
     */
    private float lastX, lastY;
    private OnCropImageChangeListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
    }

    /** With reset set, the next setupCrop replaces the current crop. */
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    /** Shows or hides the thirds grid inside the frame. */
    public void setLineVisibleState(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    /** The image size and the crop in image pixels. */
    public void setupCrop(BitmapWrapper info, int mode, RectF rect) {
        // A size of 0 or less becomes 1, which keeps every later division by the image size
        // finite.
        imageWidth = Math.max(1, info.getWidth());
        imageHeight = Math.max(1, info.getHeight());
        // Once a crop is set, later calls only update the image size unless reset was set; the
        // flag then clears, so it affects just one call.
        if (reset || crop.isEmpty()) {
            crop.set(rect);
            clamp();
            reset = false;
        }
        invalidate();
    }

    public void setOnCropImageChangeListener(OnCropImageChangeListener listener) {
        this.listener = listener;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * A preset ratio: 1 free, 2 1:1, 3 4:5, 4 2:3, 7 4:3, 10 16:9, 11 9:16. The crop becomes the
     * largest frame of that ratio inside the current one, around the same centre.
     */
    public void setCropMode(int mode) {
        float ratio;
        switch (mode) {
            case 2: ratio = 1f; break;
            case 3: ratio = 4f / 5; break;
            case 4: ratio = 2f / 3; break;
            case 7: ratio = 4f / 3; break;
            case 10: ratio = 16f / 9; break;
            case 11: ratio = 9f / 16; break;
            default: return;
        }
        // Example: a 400x300 crop with 16:9 gives w = min(400, 533.3) = 400 and h = 225; with 9:16
        // it gives w = min(400, 168.75) = 168.75 and h = 300.
        float w = Math.min(crop.width(), crop.height() * ratio), h = w / ratio;
        float cx = crop.centerX(), cy = crop.centerY();
        // The new size is never larger than the old one on either side and the centre does not
        // move, so the frame stays inside the old one.
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
        if (listener != null) {
            listener.onCropChanged(this, getCropResult());
        }
    }

    public CropResult getCropResult() {
        // Edges become fractions of the image, e.g. left 100 in a 400-pixel-wide image gives 0.25;
        // the ratio falls back to 1 when the height is 0.
        return new CropResult(crop.left / imageWidth, crop.top / imageHeight, crop.right / imageWidth,
                crop.bottom / imageHeight, crop.height() > 0 ? crop.width() / crop.height() : 1f);
    }

    private float scaleX() {
        // Before layout the width is 0, and a scale of 1 then passes coordinates through
        // unchanged.
        return getWidth() > 0 ? (float) getWidth() / imageWidth : 1f;
    }

    private float scaleY() {
        return getHeight() > 0 ? (float) getHeight() / imageHeight : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = crop.left * scaleX(), t = crop.top * scaleY(), r = crop.right * scaleX(), b = crop.bottom * scaleY();
        // The top and bottom bands span the full width, while the side bands lie only between t
        // and b, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), t, dimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, t, l, b, dimPaint);
        canvas.drawRect(r, t, getWidth(), b, dimPaint);
        canvas.drawRect(l, t, r, b, linePaint);
        if (lineVisible) {
            for (int i = 1; i < 3; i++) {
                // For i = 1 and 2 this gives the thirds, e.g. l = 0 and r = 300 give x = 100 and
                // 200.
                float x = l + (r - l) * i / 3, y = t + (b - t) * i / 3;
                canvas.drawLine(x, t, x, b, linePaint);
                canvas.drawLine(l, y, r, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || !touchEnabled) {
            return false;
        }
        // Touches are turned into image pixels so that modeAt and drag work in the same units as
        // crop.
        float x = event.getX() / scaleX(), y = event.getY() / scaleY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != NONE && listener != null) {
                    listener.onCropStarted(this);
                }
                // A down outside the frame returns false, so the view gets no further events of
                // that gesture.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (listener != null) {
                    listener.onCropChanged(this, getCropResult());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onCropEnded is sent only when the down actually started a drag.
                if (dragMode != NONE && listener != null) {
                    listener.onCropEnded(this, getCropResult(), true);
                }
                dragMode = NONE;
                return true;
            default:
                return false;
        }
    }

    /** The edges within reach of the touch, else a move when it is inside the frame. */
    private int modeAt(float x, float y) {
        float reach = MIN_SIZE;
        int mode = NONE;
        // The left edge is tested before the right, so if both are within reach of the touch, LEFT
        // wins.
        if (y >= crop.top - reach && y <= crop.bottom + reach) {
            if (Math.abs(x - crop.left) < reach) mode |= LEFT;
            else if (Math.abs(x - crop.right) < reach) mode |= RIGHT;
        }
        if (x >= crop.left - reach && x <= crop.right + reach) {
            if (Math.abs(y - crop.top) < reach) mode |= TOP;
            else if (Math.abs(y - crop.bottom) < reach) mode |= BOTTOM;
        }
        // MOVE applies only when no edge is in reach, so a touch just inside an edge resizes
        // rather than moves.
        if (mode == NONE && crop.contains(x, y)) {
            mode = MOVE;
        }
        return mode;
    }

    private void drag(float dx, float dy) {
        if (dragMode == MOVE) {
            // The step is limited so the frame cannot leave the image: with left 50, right 350 and
            // width 400, dx stays within [-50, 50].
            dx = Math.max(-crop.left, Math.min(dx, imageWidth - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, imageHeight - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        // Each edge stops MIN_SIZE short of the opposite one; e.g. with right at 200, dragging
        // left to 180 leaves it at 152.
        if ((dragMode & LEFT) != 0) crop.left = Math.min(crop.left + dx, crop.right - MIN_SIZE);
        if ((dragMode & RIGHT) != 0) crop.right = Math.max(crop.right + dx, crop.left + MIN_SIZE);
        if ((dragMode & TOP) != 0) crop.top = Math.min(crop.top + dy, crop.bottom - MIN_SIZE);
        if ((dragMode & BOTTOM) != 0) crop.bottom = Math.max(crop.bottom + dy, crop.top + MIN_SIZE);
        clamp();
    }

    private void clamp() {
        // Each edge is trimmed separately and the rectangle is never reordered.
        crop.left = Math.max(0, crop.left);
        crop.top = Math.max(0, crop.top);
        crop.right = Math.min(imageWidth, crop.right);
        crop.bottom = Math.min(imageHeight, crop.bottom);
    }
}
