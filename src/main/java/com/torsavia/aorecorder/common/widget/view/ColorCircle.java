package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A colour choice of the photo brush's toolbar: a filled circle in its colour, ringed in the
 * outside colour while it is the selected one.
 */
public class ColorCircle extends ColorRoundView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;

    public ColorCircle(Context context) {
        this(context, null);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOutSideColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ring = ringPaint.getStrokeWidth();
        canvas.save();
        // The fill keeps a ring's width free at the edge, where the selection ring is drawn.
        float scale = Math.max(0f, 1f - 4 * ring / Math.max(1, Math.min(getWidth(), getHeight())));
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
        if (selected) {
            float radius = Math.min(getWidth(), getHeight()) / 2f - ring / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
