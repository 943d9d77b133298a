/*
 * Animates four white bars on the view's own message queue. start() posts a self-repeating tick
 * that bumps the frame and redraws every 80 ms while running is set; stop() clears the flag,
 * removes the tick and redraws the bars at rest. onDraw derives each bar's height from the frame
 * and the bar's position.
 */
package com.torsavia.aorecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Audio level bars shown while a track previews: start() animates them, stop() lets them rest.
 */
public class BarView extends View {

    private static final int BAR_COUNT = 4;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                frame++;
                invalidate();
                // The tick re-posts itself only while running, so clearing the flag alone ends the
                // loop.
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // Guard against a second start posting another tick, which would advance two frames per 80
        // ms.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        // Frame resets so the next start begins from the same pattern.
        frame = 0;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach removes the pending tick, so it does not keep running on a view no
        // longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BAR_COUNT;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Resting bars are a quarter high; running bars step through heights per frame.
            float level = running ? 0.25f + 0.75f * (((frame + i * 3) % 8) / 7f) : 0.25f;
            float top = getHeight() * (1f - level);
            float left = i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
