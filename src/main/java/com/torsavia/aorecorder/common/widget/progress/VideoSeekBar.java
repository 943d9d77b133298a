package com.torsavia.aorecorder.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that draws a tick for each time mark, placed at mark time / duration along the track
 * (both in seconds). With no duration yet, no tick is drawn.
 */
public class VideoSeekBar extends AppCompatSeekBar {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TimeMark> marks = new ArrayList<>();
    private long duration;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xFFFFC107);
    }

    public void setData(List<TimeMark> times) {
        marks.clear();
        if (times != null) {
            marks.addAll(times);
        }
        invalidate();
    }

    public void setDuraion(long duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * True when x lies within the thumb's bounds, widened by the thumb offset on each side.
     */
    public boolean isOnThumb(float x) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        int left = getPaddingLeft() + thumb.getBounds().left - getThumbOffset();
        int right = getPaddingLeft() + thumb.getBounds().right + getThumbOffset();
        return x >= left && x <= right;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (duration <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float half = getHeight() / 4f;
        float cy = getHeight() / 2f;
        for (TimeMark mark : marks) {
            float x = getPaddingLeft() + width * Math.min(1f, (float) mark.time / duration);
            canvas.drawRect(x - 2, cy - half, x + 2, cy + half, markPaint);
        }
    }

    public static class TimeMark {
        public int time;
    }
}
