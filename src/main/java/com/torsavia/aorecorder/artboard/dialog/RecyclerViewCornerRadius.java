/*
 * Item decoration that clips a RecyclerView's drawing to a rounded rectangle the size of the view.
 * The constructor waits for the first global layout, builds the clip path from the measured size
 * and the four corner radii, then unregisters itself; onDraw applies that path on each draw.
 * setCornerRadius has to be called before that first layout, because the path is not rebuilt
 * afterwards.
 */
package com.torsavia.aorecorder.artboard.dialog;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {

    /**
     * Corner radii in pixels; 0 gives a square corner.
     */
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomRightRadius = 0;
    private int bottomLeftRadius = 0;

    /**
     * Both are set in the layout callback and stay null until it runs.
     */
    private RectF bounds;
    private Path clipPath;

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Measured size at the first layout; a later resize does not
                                // update bounds because the listener is removed below.
                                bounds =
                                        new RectF(
                                                0, 0,
                                                recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());

                                clipPath = new Path();
                                clipPath.reset();
                                // addRoundRect takes an x and a y radius per corner, clockwise
                                // from the top-left, so each radius appears twice.
                                clipPath.addRoundRect(
                                        bounds,
                                        new float[]{
                                                topLeftRadius,
                                                topLeftRadius,
                                                topRightRadius,
                                                topRightRadius,
                                                bottomRightRadius,
                                                bottomRightRadius,
                                                bottomLeftRadius,
                                                bottomLeftRadius},
                                        Path.Direction.CCW);

                                // Removed after the first pass so the path is built only once.
                                recyclerView
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });
    }

    /**
     * Applies one radius to all four corners, in pixels; the dialog passes 8dp converted with
     * UIUtils.dpToPx.
     */
    public void setCornerRadius(int radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomRightRadius = radius;
        this.bottomLeftRadius = radius;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.clipRect(bounds);

        // On P and later clipPath intersects with the rectangle set above; earlier versions use
        // REPLACE, which swaps the clip for the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }

    }
}
