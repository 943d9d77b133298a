/*
 * Keeps its own foreground drawable in place of the View's: setForeground swaps it and rewires its
 * callback, verifyDrawable accepts it so its own invalidations redraw this view, and onDraw paints
 * it after the image.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that draws a foreground drawable over its picture on every API level (the reverse
 * dialog lays its progress over the clip's frame this way).
 */
public class RippleImageView extends AppCompatImageView {
    private Drawable foregroundDrawable;

    public RippleImageView(Context context) {
        super(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clearing the old drawable's callback stops it from invalidating this view once replaced;
     * setting the new one lets its animations reach this view through verifyDrawable.
     */
    @Override
    public void setForeground(Drawable foreground) {
        if (foregroundDrawable != null) {
            foregroundDrawable.setCallback(null);
        }
        foregroundDrawable = foreground;
        if (foreground != null) {
            foreground.setCallback(this);
        }
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return foregroundDrawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == foregroundDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foregroundDrawable != null) {
            // Bounds are reset on each draw, so the foreground follows size changes; padding is
            // ignored and the whole view is covered.
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }
}
