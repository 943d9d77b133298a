/*
 * Fills the largest circle centred in the view with the colour given to setColor; ColorCircle
 * calls this drawing scaled down to leave room for its selection ring.
 */
package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour.
 */
public class ColorRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero until setColor, which as ARGB is fully transparent.
     */
    private int color;

    public ColorRoundView(Context context) {
        this(context, null);
    }

    public ColorRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
