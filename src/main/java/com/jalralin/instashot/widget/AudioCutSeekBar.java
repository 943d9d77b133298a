/*
 * Draws a waveform and a playback line on top of a range seek bar. The clip from setAudioClipInfo
 * gives a path and a source start and end. Each onDrawExtra call fetches the peaks for that span,
 * scales them against their largest value and draws them as evenly spaced vertical bars, then
 * draws a line at the progress fraction. The setters only store state and invalidate, so all
 * drawing work happens in onDrawExtra.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import unnamed.AudioClipInfo;
import unnamed.RangeSeekBar;
import unnamed.WaveformCache;

/**
 * The trim bar of the audio panels: a range seek bar over the whole usable part of an audio
 * file (sourceStart to sourceEnd) that draws the file's waveform under the two handles and a line
 * where playback is.
 */
public class AudioCutSeekBar extends RangeSeekBar {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect waveBounds = new Rect();
    private AudioClipInfo clipInfo;
    private float progress = -1f;
    private float barWidth;

    public AudioCutSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup(context);
    }

    public AudioCutSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        // Bars are one density-independent pixel wide but never under one physical pixel; the
        // progress line is twice as wide.
        barWidth = Math.max(1f, context.getResources().getDisplayMetrics().density);
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStrokeWidth(barWidth);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(2 * barWidth);
    }

    /** The clip whose file the bar shows. */
    public void setAudioClipInfo(AudioClipInfo clipInfo) {
        this.clipInfo = clipInfo;
        invalidate();
    }

    /** The colour of the waveform. */
    public void setColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    /** Where playback is, as a part of the bar; below 0 hides the line. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Null with no clip or an empty path makes onDrawExtra skip the waveform but still draw the
     * progress line; the source start and end fill both range pairs.
     */
    private byte[] loadPeaks() {
        if (clipInfo == null || TextUtils.isEmpty(clipInfo.getPath())) {
            return null;
        }
        return WaveformCache.INSTANCE.getWaveform(clipInfo.getPath(), clipInfo.getSourceStart(), clipInfo.getSourceEnd(),
                clipInfo.getSourceStart(), clipInfo.getSourceEnd());
    }

    @Override
    protected void onDrawExtra(Canvas canvas) {
        int trackWidth = controlWidth - paddingX * 2;
        waveBounds.set(0, barHeight, trackWidth, getMeasuredHeight() - barHeight);
        byte[] peaks = loadPeaks();
        if (peaks != null && peaks.length > 0) {
            // Starting at 1 keeps the division below from being by zero when every peak is 0; &
            // 0xFF reads each byte as 0-255 rather than signed.
            int max = 1;
            for (byte peak : peaks) {
                max = Math.max(max, peak & 0xFF);
            }
            float centerY = waveBounds.exactCenterY();
            float halfHeight = waveBounds.height() * 0.45f;
            // Each bar takes two bar widths, a bar and a gap: a 300 px track with 3 px bars gives
            // 50 bars, and at least one is drawn.
            int bars = Math.max(1, (int) (trackWidth / (barWidth * 2)));
            for (int i = 0; i < bars; i++) {
                // The long product avoids int overflow, and index stays below peaks.length because
                // i < bars; with 200 peaks and 50 bars, bar 10 reads peak 40.
                int index = (int) ((long) i * peaks.length / bars);
                // The loudest peak reaches 45% of the area's height each way from the centre; the
                // 1 px floor keeps silent spots visible.
                float h = Math.max(1f, (peaks[index] & 0xFF) / (float) max * halfHeight);
                float x = i * barWidth * 2 + barWidth / 2;
                canvas.drawLine(x, centerY - h, x, centerY + h, wavePaint);
            }
        }
        // The default of -1 and any value above 1 draw no line.
        if (progress >= 0f && progress <= 1f) {
            float x = progress * trackWidth;
            canvas.drawLine(x, 0, x, getMeasuredHeight(), progressPaint);
        }
    }
}
