/*
 * Draws a short vertical marker at the pixel position of progress 5, both under and over the
 * SeekBar's own drawing. The marker's x and the vertical centre are computed during draws while
 * they are still zero, then reused. Later changes to width, padding or maximum therefore don't
 * move the marker.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.Colors;
import unnamed.DensityUtils;

public class SpeedSeekbar extends AppCompatSeekBar {
    private Paint paint;
    private int strokeWidth;
    private float markerX,centerY;
    private int markerHalfHeight,trackWidth,maxProgress;

    public SpeedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(getResources().getColor(Colors.highlight));
        strokeWidth = DensityUtils.dp2px(context, 2.0f);
        paint.setStrokeWidth(strokeWidth);
        markerHalfHeight = DensityUtils.dp2px(context, 5.0f);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (markerX == 0) {
            maxProgress = getMax();
            trackWidth = getMeasuredWidth() - getPaddingLeft() * 2;
            float pixelsPerProgress = (1.0f * trackWidth) / maxProgress;
            // Example: width 500, padding 25 and maximum 20 give 22.5 px per step and a marker at
            // 25 + 112.5 = 137.5.
            markerX = getPaddingLeft() + pixelsPerProgress * 5;
        }
        if (centerY == 0) {
            centerY = getMeasuredHeight() / 2f;
        }
        canvas.drawLine(
                markerX,
                centerY - markerHalfHeight,
                markerX,
                centerY + markerHalfHeight,
                paint
        );
        super.onDraw(canvas);
        // Drawn again after super.onDraw so the marker stays visible on top of the track and
        // thumb.
        canvas.drawLine(
                markerX,
                centerY - markerHalfHeight,
                markerX,
                centerY + markerHalfHeight,
                paint
        );
    }
}
