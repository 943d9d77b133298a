/*
 * Runs a ValueAnimator from 1 to LIFT_SCALE over DURATION_MS. Each frame it sets the preview to
 * the start rect grown by that factor and redraws both views.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Lifts the drag preview off its cell: it grows by LIFT_SCALE around the cell's center, redrawing
 * both views.
 */
public class DragStartAnimator implements Runnable {

    static final float LIFT_SCALE = 1.1f;
    static final long DURATION_MS = 150;

    private final View swapView;
    private final View itemView;
    private final GraphicItem source;
    private final DragPreviewItem preview;

    public DragStartAnimator(View swapView, View itemView, GraphicItem source, DragPreviewItem preview) {
        this.swapView = swapView;
        this.itemView = itemView;
        this.source = source;
        this.preview = preview;
    }

    @Override
    public void run() {
        // Starts from the source's cell when it has one, otherwise from the preview's current
        // bounds.
        final RectF start = source instanceof ControlledGraphicItem
                ? ((ControlledGraphicItem) source).getCellBounds() : preview.getBounds();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, LIFT_SCALE);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            RectF rect = new RectF(start);
            // Half the growth goes to each side: a 200x100 cell at scale 1.1 gets dx 10 and dy 5,
            // so the rect becomes 220x110 with the same centre.
            float dx = rect.width() * (scale - 1) / 2;
            float dy = rect.height() * (scale - 1) / 2;
            rect.inset(-dx, -dy);
            preview.setBounds(rect);
            swapView.postInvalidateOnAnimation();
            itemView.postInvalidateOnAnimation();
        });
        // There is no end listener: the preview stays at the lifted size until something else
        // moves or resizes it.
        animator.start();
    }
}
