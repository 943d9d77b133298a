/*
 * Draws a full grey track ring and, over it, a coloured arc whose sweep is progress percent of a
 * turn, starting at the angle taken from ProgressStartPoint. Progress changes through
 * animateProgress or reset. The animator of animateProgress writes progress on each frame and
 * redraws. reset cancels that animator and empties the ring. Only one animator is kept at a time.
 */
package com.torsavia.aorecorder.common.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torsavia.aorecorder.common.widget.progress.utils.ProgressStartPoint;

/**
 * A ring that shows a percentage (0 to 100) as an arc over a grey track.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int startDegrees = ProgressStartPoint.DEFAULT.getDegrees();
    private ValueAnimator animator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share one 4 dp stroke, converted to pixels, so the arc lies exactly over the
        // track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    public void setStartPositionInDegrees(ProgressStartPoint startPoint) {
        startDegrees = startPoint.getDegrees();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the arc from its current value to the given percentage over the given milliseconds.
     */
    public void animateProgress(float value, int duration) {
        // Cancelled first so an older animator cannot keep overwriting progress alongside the new
        // one.
        cancelAnimation();
        // Starts from the current value, so a new target continues from where the arc is: going
        // from 40 to 100 over 500 ms, the sweep grows from 144 to 360 degrees.
        animator = ValueAnimator.ofFloat(progress, value);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops any animation and empties the ring.
     */
    public void reset() {
        cancelAnimation();
        progress = 0;
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Drawn after the track so it paints over it; 25 percent sweeps 90 degrees.
        canvas.drawArc(bounds, startDegrees, 360 * progress / 100f, false, progressPaint);
    }
}
