/*
 * Each run works out a target scale that grows linearly with the time elapsed, scales the current
 * graphic item by the step from the scale already applied, and reposts itself on the next
 * animation frame until the full duration has passed.
 */
package unnamed;

import android.view.View;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Zooms the collage cell being edited from one scale to another around a point, a step each
 * frame over DURATION_MS, redrawing the view after each step.
 */
public class AutoZoomRunnable implements Runnable {

    static final long DURATION_MS = 200;

    private final View view;
    private final float fromScale;
    private final float toScale;
    private final float centerX;
    private final float centerY;
    private final long startTime;
    private float appliedScale;

    public AutoZoomRunnable(View view, float fromScale, float toScale, float centerX, float centerY) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startTime = System.currentTimeMillis();
        this.appliedScale = fromScale;
    }

    @Override
    public void run() {
        GraphicItem item = GraphicsManager.getInstance(view.getContext()).getCurrentGraphicItem();
        // A zero appliedScale would make the ratio below divide by zero, so the animation stops
        // instead.
        if (item == null || appliedScale <= 0) {
            return;
        }
        // Worked example: 100 ms into the 200 ms run, fraction is 0.5, so going from 1 to 2 gives
        // a target of 1.5; if 1.2 was applied last, the item is scaled by 1.25.
        float fraction = Math.min(1f, (float) (System.currentTimeMillis() - startTime) / DURATION_MS);
        float scale = fromScale + (toScale - fromScale) * fraction;
        // The item's scale is relative, so dividing by appliedScale turns the total target into a
        // single step.
        item.scale(scale / appliedScale, centerX, centerY);
        appliedScale = scale;
        view.postInvalidateOnAnimation();
        if (fraction < 1f) {
            view.postOnAnimation(this);
        }
    }
}
