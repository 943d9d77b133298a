/*
 * Seek bar that draws its own rounded track and white tick marks where one clip ends and the next
 * begins. updateIndicators turns clip durations into x positions across the padded width, and
 * onDraw paints them around the standard bar. Its width can come from measurement, from a passed
 * value, or from a value saved in preferences.
 */
package com.jalralin.videoglitch.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClipManager;
import unnamed.Colors;
import unnamed.DisplayUtils;
import unnamed.PrefsUtils;
import unnamed.TimeConstants;

public class VideoIndicatorSeekBar extends AppCompatSeekBar {

    private int strokeWidth;
    private Paint paint;
    /**
     * X positions in pixels, one per clip, each at that clip's end; the last one is never drawn.
     */
    private ArrayList<Float> mIndicators;
    private int mWidth;
    private float radius;
    private ClipManager clipManager;

    public VideoIndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mIndicators = new ArrayList<>();
        // Track thickness is 3 dp less one pixel; radius is half of it and sets both the track's
        // corners and the tick length.
        strokeWidth = DisplayUtils.dpToPx(getContext(), 3.0f) - 1;
        radius = strokeWidth / 2f;
        paint = new Paint();
        clipManager = ClipManager.getInstance(context);
    }

    /**
     * Overlap taken off a clip: the transition duration of the ClipManager clip before this index,
     * or 0 when there is none.
     */
    private long clipStartOffset(int index) {
        TimeConstants previous = clipManager.getClip(index - 1);
        return previous != null ? previous.getTransition().getDuration() : 0;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the width used. Padding is taken as equal on
     * both sides. Each mark is the running sum of durations minus overlaps, as a fraction of
     * totalDurationUs. For example, a width of 1000 and padding of 20 leave 960; with clips of
     * 4000 and 6000, no overlap before the first, 1000 before the second, and a total of 9000, the
     * first mark lands at 4000/9000*960+20+radius.
     */
    public int updateIndicators(List<TimeConstants> clipInfos, long totalDurationUs) {
        if (clipInfos == null || clipInfos.isEmpty()) {
            return 0;
        }

        if (mWidth <= 0) {
            mWidth = getMeasuredWidth();
        }
        int videoSeekBarWidth = mWidth - (2 * getPaddingLeft());

        mIndicators.clear();
        float convertDuration = 0;
        for (int index = 0; index < clipInfos.size(); index++) {
            TimeConstants clipBean = clipInfos.get(index);
            // A lone clip gets one mark at the full width, which onDraw never draws.
            if (clipInfos.size() == 1) {
                mIndicators.add((float) videoSeekBarWidth);
            } else {
                long clipStartOffset = clipStartOffset(index);
                convertDuration = convertDuration + clipBean.getDuration() - clipStartOffset;
                float indicatorPosition = (1.0f * convertDuration / totalDurationUs) * videoSeekBarWidth + getPaddingLeft() + radius;
                mIndicators.add(indicatorPosition);
            }
        }
        invalidate();
        return mWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(Colors.seek_bar_track));
        paint.setStrokeWidth(strokeWidth);
        float y = getMeasuredHeight() / 2f;
        // The track is drawn before super.onDraw so the progress and thumb paint over it.
        canvas.drawRoundRect(getPaddingLeft(), y - radius, getMeasuredWidth() - getPaddingLeft(), y + radius, radius, radius, paint);
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(android.R.color.white));

        if (mIndicators.size() <= 1) {
            return;
        }
        // The counter stops before the final mark, which sits at the end of the track.
        int i = 0;
        for (Float indicator : mIndicators) {
            if (++i == mIndicators.size()) {
                return;
            }
            canvas.drawLine(indicator, y - radius, indicator, y + radius, paint);
        }
    }

    /**
     * Sets the width only once. A measured view width wins, then the argument, then the saved
     * preference, and any non-zero result is saved for next time.
     */
    public void setMeasuredWidth(int measuredWidth) {
        if (mWidth <= 0) {
            int viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                this.mWidth = viewWidth;
            } else {
                if (measuredWidth <= 0) {
                    measuredWidth = PrefsUtils.getInt("AVdvb54", 0);
                }
                this.mWidth = measuredWidth;
            }
            if (this.mWidth != 0) {
                PrefsUtils.putInt("AVdvb54", this.mWidth);
            }
        }
    }
}
