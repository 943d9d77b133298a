/*
 * Draws one filled circle centred in the view, taking its colour and diameter from the two
 * setters, each of which redraws.
 */
package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush: a circle whose diameter is the current size, in the brush colour, capped at
 * the view's size.
 */
public class CircleBrushSize extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero until set, which as an ARGB colour is fully transparent, so nothing shows before
     * setInternalColor.
     */
    private int internalColor;
    private int currentSize;

    public CircleBrushSize(Context context) {
        this(context, null);
    }

    public CircleBrushSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInternalColor(int color) {
        this.internalColor = color;
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        this.currentSize = progress;
        invalidate();
    }

    public int getCurrentSize() {
        return currentSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(internalColor);
        // The size is a diameter in pixels capped by the shorter side: 80 in a 60 x 100 view gives
        // radius 30.
        float radius = Math.min(currentSize, Math.min(getWidth(), getHeight())) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
