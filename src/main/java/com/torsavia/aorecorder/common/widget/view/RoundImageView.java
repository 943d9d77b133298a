/*
 * Clips the image view to an oval through its outline and, when setExtraCircle is on, draws a grey
 * ring after the image. The outline spans the whole view, so the clip is a circle only when the
 * view is square.
 */
package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle, optionally with a thin ring around it (the share buttons' look).
 */
public class RoundImageView extends AppCompatImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean extraCircle;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline only shapes shadows; with it, drawing is clipped to the oval.
        setClipToOutline(true);
    }

    public void setExtraCircle(boolean extraCircle) {
        this.extraCircle = extraCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (extraCircle) {
            // Inset by half the stroke so the ring lies fully inside the oval clip instead of
            // being cut in half at the edge.
            float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth() / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ringPaint);
        }
    }
}
