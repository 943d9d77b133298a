package unnamed;

import android.graphics.PointF;

/** Plane geometry of the polygon crop's sides (lines through two points). */
public final class LineMath {
    private LineMath() {
    }

    /** Distance from point to the line through start and end (to start when they coincide). */
    public static double distance(PointF start, PointF end, PointF point) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double length = Math.hypot(dx, dy);
        if (length == 0) {
            return Math.hypot(point.x - start.x, point.y - start.y);
        }
        return Math.abs(dy * point.x - dx * point.y + end.x * start.y - end.y * start.x) / length;
    }

    /** Where the lines of a and b cross; null when they are parallel. */
    public static PointF intersect(ControlPoint a, ControlPoint b) {
        PointF p1 = a.getStart();
        PointF p2 = a.getEnd();
        PointF p3 = b.getStart();
        PointF p4 = b.getEnd();
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            return null;
        }
        float c1 = p1.x * p2.y - p1.y * p2.x;
        float c2 = p3.x * p4.y - p3.y * p4.x;
        float x = (c1 * (p3.x - p4.x) - (p1.x - p2.x) * c2) / d;
        float y = (c1 * (p3.y - p4.y) - (p1.y - p2.y) * c2) / d;
        return new PointF(x, y);
    }

    /**
     * The segment moved parallel to itself by units, away from the side where awayFrom lies (a
     * polygon's side pushed outwards from its centre).
     */
    public static ControlPoint extend(ControlPoint segment, float units, PointF awayFrom) {
        PointF start = segment.getStart();
        PointF end = segment.getEnd();
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return new ControlPoint(new PointF(start.x, start.y), new PointF(end.x, end.y));
        }
        // Unit normal, turned to point away from awayFrom.
        float nx = -dy / length;
        float ny = dx / length;
        if (awayFrom != null) {
            float side = (awayFrom.x - start.x) * nx + (awayFrom.y - start.y) * ny;
            if (side > 0) {
                nx = -nx;
                ny = -ny;
            }
        }
        return new ControlPoint(new PointF(start.x + nx * units, start.y + ny * units),
                new PointF(end.x + nx * units, end.y + ny * units));
    }
}
