package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The speed panel's bar: progress 0..15 is 0.5x..2.0x in steps of 0.1 (the marker of SpeedSeekbar
 * sits at 1.0x), and the chosen speed is written above the thumb.
 */
public class TextSeekBar extends SpeedSeekbar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Moves the thumb to the speed multiplier (1.5 is 1.5x). */
    public void setSpeedProgress(float speed) {
        setProgress(Math.max(0, Math.min(getMax(), Math.round(speed * 10) - 5)));
    }

    public float getSpeed() {
        return (getProgress() + 5) / 10f;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getMax() <= 0 || width <= 0) {
            return;
        }
        float x = getPaddingLeft() + width * getProgress() / (float) getMax();
        canvas.drawText(String.format(Locale.US, "%.1fx", getSpeed()), x, textPaint.getTextSize(), textPaint);
    }
}
