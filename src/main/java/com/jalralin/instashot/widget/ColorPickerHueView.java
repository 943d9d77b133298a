/*
 * Maps a 0-100 progress to a position on a horizontal hue gradient and lets a touch set it.
 * onSizeChanged lays out the bar, inset by the thumb radius at each end, and builds the gradient.
 * onDraw places the thumb at the progress fraction of the bar. Touches turn x back into progress
 * through setProgressInternal, which clamps the value and informs the listener.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The hue bar of the colour picker: a horizontal rainbow with a thumb; progress runs 0-100 across
 * the hues 0-360.
 */
public class ColorPickerHueView extends View {

    public interface OnHueChangeListener {
        void onHueChanged(ColorPickerHueView seekBar, int progress, boolean fromUser);
    }

    private static final int MAX = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbRadius;
    private int progress;
    private OnHueChangeListener listener;

    public ColorPickerHueView(Context context) {
        this(context, null);
    }

    public ColorPickerHueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerHueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 9 * density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x66000000);
        // The software layer lets the thumb's shadow layer be drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnSeekBarChangeListener(OnHueChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return MAX;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    private void setProgressInternal(int value, boolean fromUser) {
        value = Math.max(0, Math.min(MAX, value));
        // Setting the current value from code only redraws without notifying; touches always
        // notify, even when the value is unchanged.
        if (value == progress && !fromUser) {
            invalidate();
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onHueChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is the thumb radius tall, or less if the padded height is smaller; the ends are
        // inset by the thumb radius so the thumb stays inside at 0 and 100.
        float barHeight = Math.min(h - getPaddingTop() - getPaddingBottom(), thumbRadius);
        float cy = h / 2f;
        barRect.set(getPaddingLeft() + thumbRadius, cy - barHeight / 2f, w - getPaddingRight() - thumbRadius, cy + barHeight / 2f);
        // Seven evenly spread stops at 0, 60 ... 360 degrees; the first and last are both red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barRect.width() <= 0) {
            return;
        }
        float radius = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        // Progress 50 on a 200 px bar places the thumb 100 px from the bar's left end.
        float x = barRect.left + barRect.width() * progress / MAX;
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (barRect.width() > 0) {
                    // A touch 20 px left of the bar gives a negative ratio, which
                    // setProgressInternal clamps to 0.
                    float ratio = (event.getX() - barRect.left) / barRect.width();
                    setProgressInternal(Math.round(ratio * MAX), true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
