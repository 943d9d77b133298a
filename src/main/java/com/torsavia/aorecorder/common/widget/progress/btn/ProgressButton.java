/*
 * Draws a rounded button whose fill grows from left to right to show progress between minProgress
 * and maxProgress, and as a LinearLayout it can hold child views. XML attributes set the inset,
 * corner radius, range and the colours of three GradientDrawables: a plain background, a progress
 * background and the fill. setProgress is called directly or on each frame of setProgressSmooth's
 * animator; it swaps in the progress background and invalidates, and onDraw then sizes and draws
 * the fill. When a draw sees progress equal to maxProgress, the plain background returns and
 * completed blocks any further fill drawing and smooth updates.
 */
package com.torsavia.aorecorder.common.widget.progress.btn;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import unnamed.ColorIds;
import unnamed.StyleableIds;

public class ProgressButton extends LinearLayout {
    private float cornerRadius = 0f;
    private GradientDrawable backgroundDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable fillDrawable;
    /**
     * Gap in pixels between the button edge and the fill on every side. It is also subtracted from
     * the fill's corner radius so the fill's curve sits inside the outer one.
     */
    private float inset = 0f;
    private int maxProgress = 100, minProgress = 0, progress;

    /**
     * Set in onDraw once progress reaches maxProgress. After that onDraw draws no fill and
     * setProgressSmooth ignores calls. Nothing in this class resets it.
     */
    private boolean completed;
    public ProgressButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs) {
        progressDrawable = new GradientDrawable();
        fillDrawable = new GradientDrawable();
        backgroundDrawable = new GradientDrawable();

        final int defaultColor = getResources().getColor(ColorIds.primary);
        final int defaultFillColor = getResources().getColor(ColorIds.secondary);
        final int defaultProgressColor = getResources().getColor(ColorIds.primary);
        // Each attribute falls back to the field's current value or a theme colour. The finally
        // block recycles the TypedArray even if a lookup throws.
        final TypedArray attrArray = context.obtainStyledAttributes(attrs, StyleableIds.ProgressButton);
        try {
            inset = attrArray.getDimension(StyleableIds.ProgressButton_inset, inset);
            cornerRadius = attrArray.getDimension(StyleableIds.ProgressButton_cornerRadius, cornerRadius);
            // progressColor takes the backgroundColor attribute, and setProgress reuses it for the
            // progress drawable near the end.
            progressColor = attrArray
                    .getColor(StyleableIds.ProgressButton_backgroundColor, defaultColor);
            backgroundDrawable.setColor(progressColor);
            final int progressDrawableColor = attrArray.getColor(StyleableIds.ProgressButton_progressColor,
                    defaultProgressColor);
            progressDrawable.setColor(progressDrawableColor);
            final int fillColor = attrArray.getColor(StyleableIds.ProgressButton_fillColor,
                    defaultFillColor);
            fillDrawable.setColor(fillColor);
            progress = attrArray.getInteger(StyleableIds.ProgressButton_progress, progress);
            minProgress = attrArray.getInteger(StyleableIds.ProgressButton_minProgress,
                    minProgress);
            maxProgress = attrArray.getInteger(StyleableIds.ProgressButton_maxProgress,
                    maxProgress);
        } finally {
            attrArray.recycle();
        }

    backgroundDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setCornerRadius(cornerRadius);
        // Radii come in x/y pairs per corner, clockwise from top-left. Only the left corners are
        // rounded, so the fill's right edge stays square while it grows, and each radius shrinks
        // by inset to follow the outer curve.
        float[] foo = new float[8];
        foo[0] = cornerRadius - inset; // top-left
        foo[1] = cornerRadius - inset;
        foo[2] = 0;// top-right
        foo[3] = 0;
        foo[4] = 0; // bottom-right
        foo[5] = 0;
        foo[6] = cornerRadius - inset; // bottom-left
        foo[7] = cornerRadius - inset;
        fillDrawable.setCornerRadii(foo);

        // Starts on the plain background; setProgress switches to progressDrawable.
        setBackground(backgroundDrawable);
        completed = false;
    }

    public int getProgress() {
        return progress;
    }

    private int progressColor;

    @Override
    protected void onDraw(final Canvas canvas) {


        if (progress > minProgress && progress <= maxProgress && !completed) {
            // Fill width is the covered share of the range scaled to the measured width. For
            // example, min 0, max 100, progress 40 and width 500 give 200 px.
            final float p = getMeasuredWidth() * ((float) (progress - minProgress) / (maxProgress - minProgress));
            // Widened to at least two corner radii so the rounded left corners have room. With
            // radius 20, a 10 px fill is drawn 40 px wide.
            final float pp = p < cornerRadius * 2f ? cornerRadius * 2f : p;
            fillDrawable.setBounds((int) inset, (int) inset, (int) (pp - inset), getMeasuredHeight() - (int) inset);
            // Compares the raw value 90, not a share of the range. From then on all four corners
            // take the inset radius and keep it, because setCornerRadius replaces the per-corner
            // array.
            if (progress >= 90) {
                fillDrawable.setCornerRadius(cornerRadius - inset);
            }
            fillDrawable.draw(canvas);
            if (progress == maxProgress) {
                setBackground(backgroundDrawable);
                completed = true;
            }
        }
        super.onDraw(canvas);
    }

    public void setMaxProgress(final int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(final int minProgress) {
        this.minProgress = minProgress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        // From 99 up, the progress drawable takes the colour read from the backgroundColor
        // attribute in place of the one from progressColor.
        if (progress >= 99) {
            progressDrawable.setColor(progressColor);
        }
        // Runs on every call, including animator frames; invalidate then triggers onDraw to redraw
        // the fill.
        setBackground(progressDrawable);
        invalidate();
    }

    public void setProgressSmooth(final int progress) {
        // completed is checked only when the call is made. A running animation keeps calling
        // setProgress after completed flips.
        if(!completed){
            // With a single target value, the "progress" property makes the animator read the
            // start value from getProgress and call setProgress on each frame for one second.
            ObjectAnimator animation = ObjectAnimator.ofInt(this, "progress", progress);
            animation.setDuration(1000L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
        }
    }
}
