// Stand-in for the unserved seek-bar widget library com.tokaracamara.android.verticalslidevar: a
// horizontal seek bar with a float progress from 0 to 100 that the user drags, telling its listener
// when a drag starts, moves and ends. Only the members the editor calls.
package com.tokaracamara.android.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AdsorptionSeekBar extends View {
    /** Told when the user starts, moves and ends a drag, and when the progress is set from code. */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(AdsorptionSeekBar seekBar);

        void onStopTrackingTouch(AdsorptionSeekBar seekBar);

        void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser);
    }

    /** A listener that overrides only the calls it needs. */
    public abstract static class SimpleOnSeekBarChangeListener implements OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser) {
        }
    }

    private static final float MAX = 100f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnSeekBarChangeListener listener;

    public AdsorptionSeekBar(Context context) {
        this(context, null);
    }

    public AdsorptionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(4f);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(MAX, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float progressAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return progress;
        }
        return Math.max(0f, Math.min(MAX, (x - getPaddingLeft()) * MAX / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point moves the thumb at once
            case MotionEvent.ACTION_MOVE:
                progress = progressAt(event.getX());
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        canvas.drawLine(left, y, right, y, trackPaint);
        float x = left + (right - left) * progress / MAX;
        canvas.drawCircle(x, y, Math.max(4f, getHeight() / 4f), thumbPaint);
    }
}
