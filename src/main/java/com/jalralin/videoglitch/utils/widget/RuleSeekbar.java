/*
 * Draws a SeekBar as a thin track with evenly spaced ticks, each labelled with a text, and snaps
 * progress values onto those ticks. Two parallel arrays describe the ticks. tickPositions holds
 * progress units and is rebuilt whenever the labels or maximum change. tickX holds pixels and is
 * rebuilt lazily on the next draw, because it needs the measured width. Each tick owns a progress
 * range of plus or minus tickTolerance, which snapToTick and getIndexForProgress both test from
 * the lowest tick up.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.Colors;
import unnamed.DensityUtils;
import unnamed.Logger;

public class RuleSeekbar extends AppCompatSeekBar {
    private int highlightColor,trackColor, passedColor, middleLabelOffset, lastLabelOffset,labelOffsetY,trackWidth,viewHeight,maxProgress,trackStrokeWidth,tickHeight;
    private float pixelsPerProgress;
    /**
     * Pixel x of each tick; null means it must be recomputed on the next draw.
     */
    private float[] tickX;
    private int[] tickPositions;
    /**
     * Half the tick spacing in progress units, rounded down.
     */
    private int tickTolerance;  //容差
    /**
     * Default labels, replaced by setIndicatorText; their count sets the number of ticks.
     */
    private String[] indicatorTexts = {"24", "25", "30", "50", "60"};
    private Paint trackPaint, labelPaint;

    public RuleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context) {
        trackPaint = new Paint();
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        highlightColor = getResources().getColor(Colors.highlight);
        trackColor = getResources().getColor(Colors.track);
        passedColor = getResources().getColor(Colors.track_passed);
        trackPaint.setColor(trackColor);
        labelPaint.setColor(highlightColor);
        int sp2px = DensityUtils.sp2px(context, 14);
        // Label shifts in pixels equal to the text size. The last label moves left by the full
        // size and middle labels by half, so text lines up roughly centred or ending at its tick.
        lastLabelOffset = sp2px;
        middleLabelOffset = sp2px / 2;
        labelPaint.setTextSize(sp2px);
        trackStrokeWidth = DensityUtils.dp2px(context, 1.0f);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        tickHeight = DensityUtils.dp2px(context, 5.0f);
        // Labels sit five tick heights below the track centre.
        labelOffsetY = tickHeight * 5;
    }

    private void computeTicks() {
        if (indicatorTexts != null) {
            int textSize = indicatorTexts.length;
            tickPositions = new int[textSize];
            // Integer spacing: a maximum of 100 and five labels give a step of 25 and a tolerance
            // of 12, so the ticks are 0, 25, 50, 75, 100. At least two labels are expected, since
            // the divisor is the label count minus one.
            int step = getMax() / (textSize - 1);
            tickTolerance = step / 2;
            for (int i = 0; i < textSize; i++) {
                tickPositions[i] = i * step;
            }
        }
    }

    private void computeTickPositions() {
        // Runs once per label set and maximum, because setIndicatorText (which setMax calls too)
        // clears tickX to force it again. It needs the measured width, which is why onDraw calls it.
        if (tickX == null && indicatorTexts != null) {
            maxProgress = getMax();
            // Assumes equal left and right padding. A width of 500 with padding 25 gives a 450-px
            // track, and five labels place ticks 112.5 px apart.
            trackWidth = getMeasuredWidth() - getPaddingLeft() * 2;
            int length = indicatorTexts.length;
            int maxPositionIndex = length - 1;
            float interval = (1.0f * trackWidth) / maxPositionIndex;
            tickX = new float[length];
            float halfTrackStroke = trackStrokeWidth / 2f;
            for (int i = 0; i < length; i++) {
                tickX[i] = getPaddingLeft() + interval * i;
                if (i == 0) {
                    // The end ticks move inward by half the stroke width so their lines stay
                    // inside the track.
                    tickX[i] += halfTrackStroke;
                } else if (i == maxPositionIndex) {
                    tickX[i] -= halfTrackStroke;
                }
            }
            // Scale from progress to pixels, used by onDraw to locate the current progress.
            // computeTicks runs too, so both arrays match the same maximum.
            pixelsPerProgress = (1.0f * trackWidth) / maxProgress;
            computeTicks();
        }
    }

    /**
     * Returns the index of the first tick whose range contains the progress. Returns 0 if ticks
     * aren't computed, the tolerance is 0, or no range matches.
     */
    public int getIndexForProgress(int currentProgress) {
        int[] positions = tickPositions;
        if (positions == null || tickTolerance == 0) {
            return 0;
        }
        int length = positions.length;
        for (int i = 0; i < length; i++) {
            int tickPosition = tickPositions[i];
            Logger.d("getCurrentProgress:" + tickPosition + "," + tickTolerance + "," + currentProgress);
            int tolerance = tickTolerance;
            // Ranges are scanned from the lowest tick, so a value on the shared edge of two ranges
            // (possible with an even step) goes to the lower tick.
            if (currentProgress >= tickPosition - tolerance && currentProgress <= tolerance + tickPosition) {
                return i;
            }
        }
        return 0;
    }

    /**
     * tick是坐标轴上的刻度
     * 捕捉刻度
     */
    public int snapToTick(int currentProgress) {
        // Same search as getIndexForProgress, but returns the tick's progress value, or the input
        // unchanged when no tick applies. For example, 60 snaps to 50 with ticks 25 apart.
        int[] positions = tickPositions;
        if (positions == null || tickTolerance == 0) {
            return currentProgress;
        }
        int length = positions.length;
        for (int i = 0; i < length; i++) {
            int tickPosition = tickPositions[i];
            Logger.d("getCurrentProgress:" + tickPosition + "," + tickTolerance + "," + currentProgress);
            //如果滑动距离是i，大于刻度i-容差，小于刻度i+容差，就返回刻度i的值
            int tolerance = tickTolerance;
            if (currentProgress >= tickPosition - tolerance && currentProgress <= tolerance + tickPosition) {
                return tickPosition;
            }
        }
        return currentProgress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        // The track is a rectangle twice the stroke width tall, centred vertically, running from
        // the left padding to the same distance from the right edge.
        float halfHeight = getMeasuredHeight() / 2.0f;
        canvas.drawRect(
                getPaddingLeft(),
                halfHeight - trackStrokeWidth,
                getMeasuredWidth() - getPaddingLeft(),
                halfHeight + trackStrokeWidth,
                trackPaint
        );
        // This needs the measured size, so it runs here rather than when the labels or maximum
        // change.
        computeTickPositions();

        // 开始绘制刻度和标签
        float dy = halfHeight;
        if (dy == 0) {
            viewHeight = getMeasuredHeight();
            dy = viewHeight / 2.0f;
        }
        if (tickX != null) {
            int n = tickX.length;
            for (int i = 0; i < n; i++) {
                int progressOffset = getProgress();
                // Pixel position of the current progress, using the same scale as the ticks.
                int nowOffset = (int) (progressOffset * pixelsPerProgress) + getPaddingLeft();
                float tickValue = tickX[i];
                float now = nowOffset;
                // Ticks at or left of the progress position take the passed colour.
                int tickPaintColor = (now >= tickValue) ? passedColor : trackColor;
                trackPaint.setColor(tickPaintColor);
                // A label is highlighted only while the progress position lies within 5 px of its
                // tick.
                int labelPaintColor = (now >= (tickValue - 5.0f) && now <= (tickValue + 5.0f)) ? highlightColor : trackColor;
                labelPaint.setColor(labelPaintColor);
                canvas.drawLine(tickValue, dy - tickHeight, tickValue, dy, trackPaint);
                float dx = tickValue;

                // 文字位置处理
                if (i > 0 && i < n - 1) {
                    dx -= middleLabelOffset;
                } else if (i == n - 1) {
                    dx -= lastLabelOffset;
                }
                canvas.drawText(indicatorTexts[i], dx, dy + labelOffsetY, labelPaint);
            }
        }

        // Drawn last so the SeekBar's own track and thumb appear over the ticks.
        super.onDraw(canvas);
    }

    public void setCurrentProgress(String str) {
        if (indicatorTexts != null) {
            int length = indicatorTexts.length;
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(str, indicatorTexts[i])) {
                    // Uses the same integer step as computeTicks. With the default labels and a
                    // maximum of 100, "30" gives 2 × 25 = 50.
                    setProgress(i * (getMax() / (length - 1)));
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // The ticks and their cached positions follow the new maximum. The labels are still null
        // while the SeekBar's constructor sets its first maximum.
        setIndicatorText(indicatorTexts);
    }

    public void setIndicatorText(String[] texts) {
        if (texts != null) {
            indicatorTexts = texts;
            // Clearing tickX makes the next draw recompute the pixel positions. computeTicks
            // updates the progress positions right away, so snapping works before that draw.
            tickX = null;
            computeTicks();
            invalidate();
        }
    }
}
