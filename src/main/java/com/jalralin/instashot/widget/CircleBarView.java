/*
 * Animates a ring from 0 to maxNum over durationMs with a linear ValueAnimator and reports a
 * countdown to its listener. startCountDown cancels any running animator, resets progress and the
 * last tick, calls onCountDownStarted and starts a new animator. Each frame stores the value for
 * onDraw and emits a tick only when the rounded-up seconds left change. setupCountDown affects
 * only the next startCountDown, since a running animator keeps the values it was built with.
 */
package com.jalralin.instashot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The voice-over countdown: a ring that fills from 0 to its maximum over the countdown's length,
 * telling its listener the whole seconds left on each tick and when it ran out. A stopped
 * countdown does not report finishing.
 */
public class CircleBarView extends View {

    /** What the countdown reports. */
    public interface OnCountDownListener {
        void onCountDownStarted();

        /** The whole seconds left, as text ("3", "2", "1"). */
        void onCountDownTick(String time);

        void onCountDownFinished();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnCountDownListener listener;
    private ValueAnimator animator;
    private float maxNum = 100f;
    private float progress;
    private int durationMs = 3000;
    /**
     * Text of the last tick sent, so each whole second is reported once per countdown; null before
     * the first frame.
     */
    private String lastTick;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4f * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#3D3D3D"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#D46466"));
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /** The value the ring reaches when full and the countdown's length. */
    public void setupCountDown(float maxNum, int durationMs) {
        this.maxNum = maxNum;
        this.durationMs = durationMs;
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void startCountDown() {
        stopCountDown();
        progress = 0f;
        lastTick = null;
        animator = ValueAnimator.ofFloat(0f, maxNum);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            // Time left is rounded up to whole seconds: with 3000 ms, 2400 ms left gives "3" and
            // 1999 ms gives "2". The leftMs > 0 check means "0" is never sent.
            long leftMs = (long) (durationMs * (1f - animation.getAnimatedFraction()));
            String tick = String.valueOf((leftMs + 999) / 1000);
            if (!tick.equals(lastTick) && leftMs > 0) {
                lastTick = tick;
                if (listener != null) {
                    listener.onCountDownTick(tick);
                }
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel so that onAnimationEnd, which ValueAnimator also calls after a cancel,
            // does not report finishing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onCountDownFinished();
                }
            }
        });
        if (listener != null) {
            listener.onCountDownStarted();
        }
        animator.start();
    }

    public void stopCountDown() {
        if (animator != null) {
            // Clearing the field makes a second stop do nothing and lets startCountDown call this
            // freely.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the animator from updating the view after it has left the window.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the view.
        float inset = barPaint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        // Sweep is the share of a full turn, starting from the top at -90: maxNum 100 and progress
        // 25 give 90 degrees. A maxNum of zero or below draws no bar.
        float sweep = maxNum > 0 ? 360f * progress / maxNum : 0f;
        canvas.drawArc(bounds, -90f, sweep, false, barPaint);
    }
}
