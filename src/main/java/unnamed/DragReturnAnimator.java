/*
 * Animates the preview's bounds from where it was dropped to its source cell over DURATION_MS,
 * redrawing both views each frame. At the end it removes the preview from the GraphicsManager and
 * clears the container's swap source.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Moves the drag preview back over its own cell after a drop that swapped nothing, then takes it
 * away.
 */
public class DragReturnAnimator implements Runnable {

    static final long DURATION_MS = 200;

    private final Context context;
    private final View swapView;
    private final View itemView;
    private final GraphicItem source;
    private final DragPreviewItem preview;

    public DragReturnAnimator(Context context, View swapView, View itemView, GraphicItem source, DragPreviewItem preview) {
        this.context = context;
        this.swapView = swapView;
        this.itemView = itemView;
        this.source = source;
        this.preview = preview;
    }

    @Override
    public void run() {
        final RectF from = preview.getBounds();
        // Only a ControlledGraphicItem gives a cell; for any other source the target is the
        // current bounds, so the preview stays put until it is removed.
        final RectF to = source instanceof ControlledGraphicItem
                ? ((ControlledGraphicItem) source).getCellBounds() : from;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Each edge moves linearly: a left edge going from 100 to 40 is at 100 + (40 - 100) *
            // 0.5 = 70 halfway.
            preview.setBounds(new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f));
            swapView.postInvalidateOnAnimation();
            itemView.postInvalidateOnAnimation();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Also runs when the animation is cancelled, so the preview is removed and the swap
            // source cleared in both cases.
            @Override
            public void onAnimationEnd(Animator animation) {
                GraphicsManager manager = GraphicsManager.getInstance(context);
                manager.removeItem(preview);
                ContainerItem container = manager.getContainerItem();
                if (container != null) {
                    container.setSwapSource(null);
                }
                swapView.postInvalidateOnAnimation();
                itemView.postInvalidateOnAnimation();
            }
        });
        animator.start();
    }
}
