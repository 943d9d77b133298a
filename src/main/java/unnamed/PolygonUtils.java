package unnamed;

import android.graphics.PointF;

/** Tests on an item's four-corner outline (x,y pairs, corners clockwise on screen from top-left). */
public final class PolygonUtils {

    private PolygonUtils() {
    }

    /** Whether the outline encloses no area (missing, or all corners on one line). */
    public static boolean isDegenerate(float[] points) {
        if (points == null || points.length < 8) {
            return true;
        }
        // Shoelace area of the four corners.
        double area = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            area += points[i * 2] * points[j * 2 + 1] - points[j * 2] * points[i * 2 + 1];
        }
        return Math.abs(area) < 1e-3;
    }

    /**
     * Whether p lies on the inner side of the edge from a to b (or on it), the outline running
     * clockwise on screen (y pointing down).
     */
    public static boolean isPointOnInnerSide(PointF a, PointF b, PointF p) {
        float cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
        return cross >= 0;
    }
}
