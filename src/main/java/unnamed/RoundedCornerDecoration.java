/*
 * Clips a RecyclerView's drawing to a rounded rectangle the size of the list. The rect and path
 * are built once, on the first global layout after construction, from the corner radii held at
 * that moment, and the listener then removes itself. f clips the canvas to that rect and path each
 * time it is called.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class RoundedCornerDecoration extends RecyclerView.ItemDecoration {
    private RectF rect;
    private Path path;
    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomRight = 0;
    private int radiusBottomLeft = 0;

    public RoundedCornerDecoration(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rect = new RectF(0f, 0f, (float) recyclerView.getMeasuredWidth(), (float) recyclerView.getMeasuredHeight());
                path = new Path();
                path.reset();
                // Path radii are x,y pairs per corner in the order top-left, top-right,
                // bottom-right, bottom-left, so each radius appears twice.
                float[] radii = {radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
                path.addRoundRect(rect, radii, Path.Direction.CCW);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void f(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        canvas.clipRect(rect);
        // API 28 and later intersect with the path. Older versions replace the clip with the path,
        // so the earlier clipRect no longer limits it.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.REPLACE);
        }
    }

    /**
     * Radii are read only in the layout listener, so a change must come before that first layout
     * to affect the path.
     */
    public void setRadius(int i) {
        this.radiusTopLeft = i;
        this.radiusTopRight = i;
        this.radiusBottomRight = i;
        this.radiusBottomLeft = i;
    }
}
