/*
 * Configures the paint of one doodle stroke: antialiased round strokes in a set color, a width
 * taken from the brush size in dp, and a transparent MULTIPLY mode for eraser strokes.
 */
package com.torsavia.aorecorder.brushtools.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.ColorInt;

import com.torsavia.aorecorder.brushtools.utils.BasePath;
import com.torsavia.aorecorder.common.utils.UIUtils;

public class DoodlePath extends BasePath {

    private int color = Color.parseColor("#FFFE3F3F");
    private int alpha = 255;

    public DoodlePath(Context context) {
        super(context);
    }

    public DoodlePath(Context context, int shape) {
        super(context, shape);
    }

    /**
     * Runs the BasePath setup first, then sets up the paint. The width is brushSize converted from
     * dp to pixels by UIUtils.dp2px.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(UIUtils.dp2px(context, brushSize));
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    @Override
    public void setSymmetric(boolean symmetric) {
        super.setSymmetric(symmetric);
        if (symmetric) {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Calling this after setSymmetric(true) replaces the transparent color but keeps the MULTIPLY
     * mode.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
        paint.setColor(color);
    }
}
