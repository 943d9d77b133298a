/*
 * Draws freehand strokes onto a screen canvas or, rescaled, into a bitmap; each stroke is a
 * StyledPath carrying its own Paint, Matrix and point list. Both draw and renderToBitmap paint the
 * grouped paths first and the loose paths after, so loose paths land on top. Both pass each path
 * to _drawStrokeWithCaps under that path's own matrix.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.jalralin.graphicproc.graphicsitems.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class DoodleItem extends BaseItem {
    private List<List<StyledPath>> pathGroups = new ArrayList<>();
    private List<StyledPath> paths = new ArrayList<>();
    private int color;
    private List<StyledPath> redoPaths;

    // Draws round caps at the stroke ends, then the stroke itself.
    private void _drawStrokeWithCaps(Canvas canvas, StyledPath styled_path) {
        ArrayList<PointF> points = styled_path.getPoints();
        Paint paint = styled_path.getPaint();
        // With two or more points, fills a dot of stroke-width diameter at the first point and at
        // the midpoint of the last two, then switches the paint back to STROKE for the path.
        // Example: width 10 and last points (0,0) and (4,2) put a radius-5 dot at (2,1).
        if (points.size() > 1) {
            PointF first = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(first.x, first.y, paint.getStrokeWidth() / 2.0f, paint);
            PointF last = points.get(points.size() - 1);
            PointF beforeLast = points.get(points.size() - 2);
            float lastX = last.x;
            float beforeLastX = beforeLast.x;
            float lastY = last.y;
            float beforeLastY = beforeLast.y;
            canvas.drawCircle((lastX + beforeLastX) / 2.0f, (lastY + beforeLastY) / 2.0f, paint.getStrokeWidth() / 2.0f, paint);
            paint.setStyle(Paint.Style.STROKE);
        } else if (points.size() != 1) {
            return;
        } else {
            PointF single = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(single.x, single.y, paint.getStrokeWidth() / 2.0f, paint);
        }
        canvas.drawPath(styled_path, paint);
    }

    /**
     * Always false, so this item never claims a touch through this method.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the per-path setMatrix calls, so the caller's matrix is back in
        // place afterwards.
        canvas.save();
        for (List<StyledPath> list : this.pathGroups) {
            for (StyledPath styled_path : list) {
                canvas.setMatrix(styled_path.getMatrix());
                _drawStrokeWithCaps(canvas, styled_path);
            }
        }
        for (StyledPath styled_path2 : this.paths) {
            canvas.setMatrix(styled_path2.getMatrix());
            _drawStrokeWithCaps(canvas, styled_path2);
        }
        canvas.restore();
    }

    @Override
    public RectF getBounds() {
        // Covers the whole layout area, not the extent of the strokes.
        return new RectF(0.0f, 0.0f, this.layoutWidth, this.layoutHeight);
    }

    protected DoodleItem() {
        super(null);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    /**
     * Clears only the loose and redo paths; pathGroups keeps its strokes.
     */
    @Override
    public void reset() {
        List<StyledPath> list = this.paths;
        if (list != null) {
            list.clear();
        }
        List<StyledPath> list2 = this.redoPaths;
        if (list2 != null) {
            list2.clear();
        }
        // Opaque red
        this.color = -65536;
    }

    @Override
    public void renderToBitmap(Bitmap bitmap) {
        Breadcrumbs.log("DoodleItem/Save");
        Canvas canvas = new Canvas(bitmap);
        // Maps layout coordinates to bitmap pixels by the ratio of the longer sides; a 2000x1000
        // bitmap over a 1000x500 layout gives a scale of 2.
        float scale = (float) Math.max(bitmap.getWidth(), bitmap.getHeight()) / Math.max(this.layoutWidth, this.layoutHeight);
        canvas.save();
        // 31 = all save flags
        canvas.saveLayerAlpha(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), 255, 31);
        // Clears the new layer to transparent, so only the strokes end up in the bitmap.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        for (List<StyledPath> list : this.pathGroups) {
            for (StyledPath styled_path : list) {
                // A copy is scaled, so the path's stored matrix is left unchanged; postScale
                // applies the scale about the origin after the path's own transform.
                Matrix matrix = new Matrix(styled_path.getMatrix());
                matrix.postScale(scale, scale, 0.0f, 0.0f);
                canvas.setMatrix(matrix);
                _drawStrokeWithCaps(canvas, styled_path);
            }
        }
        for (StyledPath styled_path2 : this.paths) {
            Matrix matrix = new Matrix(styled_path2.getMatrix());
            matrix.postScale(scale, scale, 0.0f, 0.0f);
            canvas.setMatrix(matrix);
            _drawStrokeWithCaps(canvas, styled_path2);
        }
        canvas.restore();
    }
}
