/*
 * Draws a faint full ring with a white arc over it. In determinate mode the arc sweeps clockwise
 * from the top by the stored percentage; in indeterminate mode a 90-degree arc is drawn at an
 * angle that advances each frame.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download progress: an arc filled to the percentage, or a turning arc while
 * indeterminate.
 */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private int progress;
    private float startAngle;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2.5f * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /**
     * Percent, 0 to 100.
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 is stored as 100 and draws a full ring.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        if (indeterminate) {
            canvas.drawArc(bounds, startAngle, 90f, false, arcPaint);
            // Each draw moves the arc 8 degrees and requests another frame, so it keeps turning
            // while indeterminate; turning the mode off ends the loop on the next draw.
            startAngle = (startAngle + 8f) % 360f;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, arcPaint);
        }
    }
}
