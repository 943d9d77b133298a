package com.torsavia.aorecorder.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left with a gradient, up to progress of maxRange.
 */
public class HoriGradualProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxRange = 1f;
    private float progress;

    public HoriGradualProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
    }

    public void setMaxRange(float maxRange) {
        this.maxRange = maxRange;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, trackPaint);
        float filled = maxRange <= 0 ? 0 : w * Math.max(0f, Math.min(1f, progress / maxRange));
        if (filled > 0) {
            barPaint.setShader(new LinearGradient(0, 0, filled, 0, Color.parseColor("#FF4FC3F7"), Color.parseColor("#FF1565C0"), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(0, 0, filled, h, h / 2, h / 2, barPaint);
        }
    }
}
