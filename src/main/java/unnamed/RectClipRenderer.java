/*
 * Renderer for a rectangular mask. It reports layer -1 and rebuilds its coordinate array from the
 * mask item's computed vertices on each update. The constructor also records a path for a
 * rectangle as wide as the item's bounds and half as tall.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

class RectClipRenderer extends BaseRenderer {

    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final Path clipPath = new Path();
    private final Matrix matrix;

    RectClipRenderer(Context context, PipMaskItem maskItem, int rotation) {
        super(context, maskItem, rotation);
        initPath();
        matrix = new Matrix();
    }

    private void initPath() {
        RectF bounds = item.getBounds();
        // Null bounds give an empty 0x0 rectangle.
        float width = bounds != null ? bounds.width() : 0f;
        float height = bounds != null ? bounds.height() : 0f;
        path.addRect(0, 0, width, height / 2f, Path.Direction.CW);
    }

    @Override
    public int getLayer() {
        return -1;
    }

    @Override
    void updateVertices() {
        item.computeVertices(vertices);
        // The edges are read from fixed indices of vertices: x from 0 and 4, y from 1 and 9.
        final float left = vertices[0];
        final float right = vertices[4];
        final float top = vertices[1];
        final float bottom = vertices[9];
        // The points are written as (left,top), (right,top), (right,bottom), (left,bottom), then a
        // fifth point (vertices[8], bottom).
        coords[0] = left;
        coords[1] = top;
        coords[2] = right;
        coords[3] = top;
        coords[4] = right;
        coords[5] = bottom;
        coords[6] = left;
        coords[7] = bottom;
        coords[8] = vertices[8];
        coords[9] = bottom;
    }

}
