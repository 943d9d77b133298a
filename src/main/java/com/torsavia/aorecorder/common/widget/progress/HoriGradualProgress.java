/*
 * Draws a rounded track across the whole view, then a gradient bar over its left part whose width
 * is progress divided by maxRange, clamped to 0..1; each setter redraws.
 */
package com.torsavia.aorecorder.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar that fills with a gradient up to progress / maxRange.
 */
public class HoriGradualProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxRange = 100f;
    private float progress;

    public HoriGradualProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
    }

    public void setMaxRange(float maxRange) {
        this.maxRange = maxRange;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius gives both ends a semicircle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A maxRange of zero or less yields no bar instead of dividing by it; progress 30 of 120
        // in a 400 px view gives 0.25, a 100 px bar.
        float fraction = maxRange <= 0 ? 0 : Math.max(0, Math.min(1, progress / maxRange));
        if (fraction > 0) {
            rect.right = getWidth() * fraction;
            // Rebuilt for the current bar end, so the full colour range always spans the filled
            // part.
            barPaint.setShader(new LinearGradient(0, 0, rect.right, 0, 0xFF42A5F5, 0xFF1565C0, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}
