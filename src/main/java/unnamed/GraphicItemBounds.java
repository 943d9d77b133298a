/*
 * Geometry helpers for a GraphicItem. They test whether an edge of its margin rectangle lies in a
 * band, and find the snap target at the midpoint of one edge of its content rectangle. Each path
 * checks ItemUtils.isGeometryItem, then reads the item's ItemGeometry. It returns false or null
 * when the item is not a geometry item, has no geometry, or has no rectangle or targets.
 * unscalePoint is a separate point transform about the centre of an area.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

import java.util.List;

class GraphicItemBounds {
    // Maps (dx, dy) through a 1 / scale scale about the centre of a cx by cy area.
    static float[] unscalePoint(float cx, float cy, float scale, float dx, float dy) {
        Matrix matrix = new Matrix();
        // Example: cx 200, cy 100 and scale 2 put the pivot at (100, 50), so the point (140, 50)
        // maps to (120, 50).
        matrix.postScale(1 / scale, 1 / scale, cx / 2f, cy / 2f);
        float[] src = {dx, dy};
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);
        return dst;
    }

    static boolean isBottomInEdgeZone(GraphicItem item) {
        RectF rect = getMarginRect(item);
        if (rect == null) {
            return false;
        }
        // Each edge test rounds the edge to the nearest integer and needs the result strictly
        // between 0 and 100. An edge at 99.6 rounds to 100 and one at 0.4 rounds to 0, so both
        // fail, while 0.6 passes.
        float round = (float) Math.round(rect.bottom);
        return round > 0.0f && round < 100.0f;
    }

    static boolean isLeftInEdgeZone(GraphicItem item) {
        RectF rect = getMarginRect(item);
        if (rect == null) {
            return false;
        }
        float round = (float) Math.round(rect.left);
        return round > 0.0f && round < 100.0f;
    }

    static boolean isRightInEdgeZone(GraphicItem item) {
        RectF rect = getMarginRect(item);
        if (rect == null) {
            return false;
        }
        float round = (float) Math.round(rect.right);
        return round > 0.0f && round < 100.0f;
    }

    static boolean isTopInEdgeZone(GraphicItem item) {
        RectF rect = getMarginRect(item);
        if (rect == null) {
            return false;
        }
        float round = (float) Math.round(rect.top);
        return round > 0.0f && round < 100.0f;
    }

    private static RectF getContentRect(GraphicItem item) {
        if (!ItemUtils.isGeometryItem(item)) {
            return null;
        }
        ItemGeometry geometry = ((GeometryItem) item).getGeometry();
        if (geometry == null) {
            return null;
        }
        return geometry.getContentRect();
    }

    private static List<SnapTarget> getSnapTargets(GraphicItem item) {
        if (!ItemUtils.isGeometryItem(item)) {
            return null;
        }
        ItemGeometry geometry = ((GeometryItem) item).getGeometry();
        if (geometry == null) {
            return null;
        }
        List<SnapTarget> targets = geometry.getSnapTargets();
        // An empty list is reported as null, like a missing one, so callers test only for null.
        if (targets == null || targets.size() <= 0) {
            return null;
        }
        return targets;
    }

    static SnapTarget findBottomSnapTarget(GraphicItem item) {
        RectF rect = getContentRect(item);
        if (rect == null) {
            return null;
        }
        // Probes the midpoint of the content rectangle's bottom edge; each of the other three
        // finders probes the midpoint of its own edge.
        return GraphicItemBounds.findSnapTarget(item, rect.centerX(), rect.bottom);
    }

    // Returns the first target whose area (or, for point-like targets, whose centre) contains the point.
    private static SnapTarget findSnapTarget(GraphicItem item, float x, float y) {
        List<SnapTarget> targets = getSnapTargets(item);
        if (targets == null || targets.size() <= 0) {
            return null;
        }
        // Targets are tested in list order and the first match wins, so where targets overlap the
        // earlier one is returned.
        for (int i = 0; i < targets.size(); i++) {
            SnapTarget target = targets.get(i);
            float centerX = target.getCenter().x;
            float centerY = target.getCenter().y;
            float height = target.getHeight();
            float width = target.getWidth();
            // A target with zero or NaN area, or one that is hidden or locked, matches only within
            // 1 unit of its centre on both axes.
            if (target.getArea() == 0.0f || target.isHidden() || Float.isNaN(target.getArea()) || target.isLocked()) {
                if (Math.abs(x - centerX) <= 1.0f && Math.abs(y - centerY) <= 1.0f) {
                    return target;
                }
            } else if (Math.abs(x - centerX) <= (width / 2.0f) + 1.0f && Math.abs(y - centerY) <= (height / 2.0f) + 1.0f) {
                return target;
            }
        }
        return null;
    }

    private static RectF getMarginRect(GraphicItem item) {
        if (!ItemUtils.isGeometryItem(item)) {
            return null;
        }
        ItemGeometry geometry = ((GeometryItem) item).getGeometry();
        if (geometry == null) {
            return null;
        }
        return geometry.getMarginRect();
    }

    static SnapTarget findRightSnapTarget(GraphicItem item) {
        RectF rect = getContentRect(item);
        if (rect == null) {
            return null;
        }
        return GraphicItemBounds.findSnapTarget(item, rect.right, rect.centerY());
    }

    static SnapTarget findTopSnapTarget(GraphicItem item) {
        RectF rect = getContentRect(item);
        if (rect == null) {
            return null;
        }
        return GraphicItemBounds.findSnapTarget(item, rect.centerX(), rect.top);
    }

    static SnapTarget findLeftSnapTarget(GraphicItem item) {
        RectF rect = getContentRect(item);
        if (rect == null) {
            return null;
        }
        return GraphicItemBounds.findSnapTarget(item, rect.left, rect.centerY());
    }
}
