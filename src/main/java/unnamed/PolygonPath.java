/*
 * Builds an android Path from points added in order while also keeping the points and the sides
 * between them, so the shape can be hit-tested and grown. addPoint extends the path and the side
 * list. close adds the closing side and recomputes the center. rebuildWithOffset shifts each side
 * with extendBy, intersects neighbouring sides into new corners and replays them through addPoint
 * and close. maxWidth and maxHeight give the canvas extent, used for the hit-test ray and for
 * finding sides on the canvas edge.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形
 */
public class PolygonPath extends Path {


    /**
     * Segments between consecutive points in insertion order, plus the closing segment once close
     * has run.
     */
    private List<ControlPoint> sides;
    private List<PointF> points;
    private boolean closed;
    /**
     * Center of the exact path bounds, updated by close.
     */
    private PointF centerPoint;
    private float maxWidth;
    private float maxHeight;

    public PolygonPath(float maxwidth, float maxHeight) {
        super();
        centerPoint = new PointF();
        sides = new ArrayList<>();
        points = new ArrayList<>();
        closed = false;
        maxWidth = maxwidth;
        this.maxHeight = maxHeight;

    }

    private void roundCorners(float radius) {
        // Only a four-sided shape whose sides are all horizontal or vertical is replaced by a
        // rounded rectangle over its bounding box; points and sides stay as they are.
        if (isValid() && points.size() == 4) {
            float minX = points.get(0).x;
            float maxX = points.get(0).x;
            float minY = points.get(0).y;
            float maxY = points.get(0).y;
            for (PointF point : points) {
                if (point.x < minX) {
                    minX = point.x;
                }
                if (point.x > maxX) {
                    maxX = point.x;
                }
                if (point.y < minY) {
                    minY = point.y;
                }
                if (point.y > maxY) {
                    maxY = point.y;
                }

            }
            reset();
            RectF rectF = new RectF(minX, minY, maxX, maxY);
            addRoundRect(rectF, radius, radius, Direction.CW);
            close();
        }
    }

    private ControlPoint createSideFromPoint(PointF point) {

        // The ray's far end lies up and left of the canvas, for example (-300, -800) for a 100x200
        // canvas; a size that is not positive is used as given.
        float deltaX = maxWidth > 0 ? -maxWidth * 3 : maxWidth;
        float deltaY = maxHeight > 0 ? -maxHeight * 4 : maxHeight;
        PointF end = new PointF(deltaX, deltaY);
        return new ControlPoint(end, point);
    }


    private PointF findOppositePoint(ControlPoint controlPoint) {
        PointF start = controlPoint.getStart();
        PointF end = controlPoint.getEnd();
        for (PointF point : points) {
            // The first stored point that is neither end of the side is returned, or null when
            // there is none; extendBy receives it as its reference point.
            if (!start.equals(point) && !end.equals(point)) {
                return point;
            }
        }
        return null;
    }

    private boolean isOutOfBounds(ControlPoint controlPoint) {
        // Without a positive canvas size no side counts as on the edge, so every side moves by
        // half the offset.
        if (maxWidth <= 0 || maxHeight <= 0) {
            FileLogger.log("Polygon", "mMaxWidth <= 0 || mMaxHeight <= 0");
            return false;
        }

        int width = Math.round(maxWidth);
        int height = Math.round(maxHeight);
        ControlPoint top = new ControlPoint(new PointF(0, 0), new PointF(width, 0));
        ControlPoint right = new ControlPoint(new PointF(width, 0), new PointF(width, height));
        ControlPoint bottom = new ControlPoint(new PointF(width, height), new PointF(0, height));
        ControlPoint left = new ControlPoint(new PointF(0, height), new PointF(0, 0));
        PointF middle = controlPoint.getMidpoint();
        long d1 = Math.round(top.distanceTo(middle));
        long d2 = Math.round(right.distanceTo(middle));
        long d3 = Math.round(bottom.distanceTo(middle));
        long d4 = Math.round(left.distanceTo(middle));
        // True when the side's midpoint has a rounded distance of 0 to any of the four canvas
        // edges, so the side lies along the canvas border.
        return d1 == 0 || d2 == 0 || d3 == 0 || d4 == 0;
    }

    private void checkPointCount() {
        if (points.size() < 3) {
            throw new RuntimeException("Polygon must have at least 3 points");
        }
    }

    /***
     * 需要按照点的顺序添加,才能保证线段无交叉
     */
    public void addPoint(PointF p) {
        // After close, the next point starts a new point list; since that list is empty, the point
        // begins a new subpath with moveTo.
        if (closed) {
            points = new ArrayList<>();
            closed = false;
        }

        if (points.size() == 0) {
            moveTo(p.x, p.y);
        } else {
            lineTo(p.x, p.y);
        }
        points.add(p);
        if (points.size() > 1) {
            // Each point after the first adds a side from the previous point to it; the closing
            // side is left to close.
            ControlPoint side = new ControlPoint(points.get(points.size() - 2), p);
            sides.add(side);
        }
    }

    public void rebuildWithOffset(float offset, float radius) {
        for (ControlPoint controlPoint : sides) {
            PointF opposite = findOppositePoint(controlPoint);
            // Sides on the canvas edge move by the full offset, others by half.
            controlPoint.extendBy(isOutOfBounds(controlPoint) ? offset : offset / 2, opposite);
        }
        List<PointF> list = new ArrayList<>();
        for (int index = 0; index < sides.size(); index++) {
            ControlPoint first = sides.get(index);
            // Corner i is where side i meets side i+1, and the last side wraps to the first, so
            // there are as many new corners as sides.
            ControlPoint second = index >= sides.size() - 1 ? sides.get(0) : sides.get(index + 1);
            list.add(first.intersect(second));
        }
        // The path and lists are cleared so addPoint and close rebuild them from the new corners;
        // close then needs at least 3 of them.
        reset();
        sides.clear();
        points.clear();
        closed = false;
        for (PointF pointF : list) {
            addPoint(pointF);
        }
        close();
        // Rounding runs last because it needs the rebuilt sides to pass isValid.
        roundCorners(radius);
    }

    @Override
    public void close() {
        super.close();
        checkPointCount();
        // The closing side is added only once, so a second close does not duplicate it.
        if (!closed) {
            closed = true;
            sides.add(new ControlPoint(points.get(points.size() - 1), points.get(0)));
        }
        RectF rectF = new RectF();
        // Exact bounds make the center follow the drawn path, rounded corners included.
        computeBounds(rectF, true);
        centerPoint.set(rectF.centerX(), rectF.centerY());
    }


    public boolean containsPoint(PointF point) {
        // An odd number of crossings with the ray means inside; a polygon with no sides reports
        // outside.
        ControlPoint ray = createSideFromPoint(point);
        int intersections = 0;
        for (ControlPoint side : sides) {
            if (GeometryUtils.intersects(ray, side)) {
                intersections++;
            }
        }
        //如果点所在射线与多边形相交次数为奇数次, 则在多边形内部
        return intersections % 2 == 1;
    }

    public RectF getBounds() {
        RectF rectF = new RectF();
        computeBounds(rectF, true);
        return rectF;
    }

    public List<ControlPoint> getSides() {
        // Returns the internal list itself, so a caller's changes alter this polygon.
        return sides;
    }

    public boolean isValid() {
        if (sides == null || sides.size() <= 0) {
            FileLogger.log("Polygon", "mSides == null || mSides.size() <=0");
            return false;
        }

        // Only exactly four sides pass, and each must be vertical or horizontal.
        if (sides.size() <= 3 || sides.size() >= 5) {
            return false;
        }
        for (ControlPoint side : sides) {
            if (!side.isVertical() && !side.isHorizontal()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void offset(float dx, float dy) {
        super.offset(dx, dy);
    }

    @Override
    public void reset() {
        super.reset();
    }


}
