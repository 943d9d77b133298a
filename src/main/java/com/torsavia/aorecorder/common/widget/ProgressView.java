/*
 * Draws a white arc only between start and stop. setCurrentProgress clamps the value and each
 * setter redraws, so callers push progress as the preview advances and stop clears the ring.
 */
package com.torsavia.aorecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around a play button that fills with the preview's progress (0 to 1) while running.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean running;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        // Reset here so the next start begins from an empty ring instead of the last value.
        progress = 0f;
        invalidate();
    }

    public void setCurrentProgress(float progress) {
        // Clamped to 0..1: 1.3 becomes 1 and -0.2 becomes 0, so the sweep never passes a full
        // turn.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view.
        float inset = paint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint);
    }
}
