package unnamed;

import android.graphics.PointF;

public class GeometryUtils {

    /**
     * @param line 线
     * @return 线的角度
     */
    public static double lineAngle(ControlPoint line) {
        // atan2 takes dy before dx and returns radians in [-π, π], measured from start toward end.
        // For example, start (0,0) and end (0,1) give π/2.
        return Math.atan2(line.getEnd().y - line.getStart().y, line.getEnd().x - line.getStart().x);
    }

    /**
     * @param x1 第一条线的点
     * @param y1 第一条线的点
     * @param x2 第一条线第二点
     * @param y2 第一条线第二点
     * @param x3 第二条线的点
     * @param y3 第二条线的点
     * @param x4 第二条线第二点
     * @param y4 第二条第二点
     * @return 交点;如果两条线都是竖直线，返回 null
     */
    public static PointF computeIntersection(float x1, float y1, float x2, float y2
            , float x3, float y3, float x4, float y4) {
        // This is the general two-line formula. Both x and y divide by the same determinant, so
        // lines with vertical pieces are handled separately below.
        float x = ((x1 - x2) * (x3 * y4 - x4 * y3) - (x3 - x4) * (x1 * y2 - x2 * y1)) / ((x3 - x4) * (y1 - y2) - (x1 - x2) * (y3 - y4));
        float y = ((y1 - y2) * (x3 * y4 - x4 * y3) - (x1 * y2 - x2 * y1) * (y3 - y4)) / ((y1 - y2) * (x3 - x4) - (x1 - x2) * (y3 - y4));
        // Two vertical lines give null.
        if (((x1 - x2) == 0) && ((x3 - x4) == 0))
            return null; //线平行
        // The first line is vertical, so x is fixed at x1 and y comes from the second line as y =
        // kx + b.
        if (((x1 - x2) == 0) && (x3 - x4) != 0) {
            x = x1;
            y = (y3 - y4) / (x3 - x4) * x1 + (x3 * y4 - x4 * y3) / (x3 - x4);
            return new PointF(x, y);
        } else if (((x1 - x2) != 0) && (x3 - x4) == 0) {
            x = x3;
            y = (y1 - y2) / (x1 - x2) * x3 + (x1 * y2 - x2 * y1) / (x1 - x2);
            return new PointF(x, y);
        } else {
            return new PointF(x, y);
        }
    }

    /**
     * 相交法确定线俩条线的交点
     *
     * @param firstLine  第一条线
     * @param secondLine 第二条线
     * @return 交叉点
     */
    public static PointF lineIntersectionOf(ControlPoint firstLine, ControlPoint secondLine) {
        return pointIntersection(
                firstLine.getStart(),
                firstLine.getEnd(),
                secondLine.getStart(),
                secondLine.getEnd());
    }

    /**
     * 由两条线各自的两个点求交点
     *
     * @return 交叉点
     */
    public static PointF pointIntersection(PointF c1, PointF d1, PointF c2, PointF d2) {
        return computeIntersection(c1.x, c1.y, d1.x, d1.y, c2.x, c2.y, d2.x, d2.y);
    }

    /**
     * 计算点到直线距离
     *
     * @param c1 第一个直线点
     * @param c2 第二个直线点
     * @param d2 给定点
     * @return 距离
     */
    public static double distancePointToLine(PointF c1, PointF c2, PointF d2) {
        // For a vertical or horizontal line the distance is just the gap on the other axis. For
        // example, the line x = 2 and the point (5, 9) give 3.
        if (c1.x - c2.x == 0) {//竖直线
            return Math.abs(d2.x - c1.x);
        } else if (c1.y - c2.y == 0) {//水平线
            return Math.abs(d2.y - c1.y);
        }
        //线的流程方程：y=kx+b
        float k = (c1.y - c2.y) / (c1.x - c2.x);//求得：k=(y1-y2)/(x1-x2)
        float b = c1.y - k * c1.x;//求的 b=y1-kx1
        // This is |kx + b − y| / √(k² + 1). For example, k = 1, b = 0 and the point (0, 2) give 2
        // / √2 ≈ 1.414.
        return Math.abs(k * d2.x + b - d2.y) / Math.sqrt(k * k + 1);
    }

    /**
     * 求给定点到直线的垂足
     *
     * @param c1 第一个点的直线
     * @param c2 第二个点的直线
     * @param c3 给定点
     * @return 垂足
     */
    public static PointF perpendicularFoot(PointF c1, PointF c2, PointF c3) {
        // The foot on a vertical line keeps the line's x and the given point's y.
        if (c1.x == c2.x) {//x的比较
            return new PointF(c1.x, c3.y);
        }
        float k = (c1.y - c2.y) / (c1.x - c2.x);//线的流程方程：y=kx+b
        // Averaging both points gives the same b as c1.y − k·c1.x, apart from float rounding.
        float b = ((c1.y + c2.y) - k * (c1.x + c2.x)) / 2;//线的截距b
        float xk = (c3.x + k * c3.y); //垂足的公式
        PointF d3 = new PointF();
        // The foot's x is (x0 + k·y0 − k·b) / (k² + 1). For example, k = 1, b = 0 and the point
        // (0, 2) give the foot (1, 1).
        d3.x = (xk - k * b) / (k * k + 1);
        d3.y = k * d3.x + b;
        return d3;
    }

    /**
     * 确定线与线的交叉点是否存在
     *
     * @param firstLine  第一条线
     * @param secondLine 第二条线
     * @return 如果存在交叉点则返回true
     */
    public static boolean segmentsCross(ControlPoint firstLine, ControlPoint secondLine) {
        return pointsSegmentsCross(
                firstLine.getStart(),
                firstLine.getEnd(),
                secondLine.getStart(),
                secondLine.getEnd()
        );
    }

    /**
     * 点交线的相交方法来检测是否存在交叉点的线
     *
     * @return 如果存在交叉点则返回true
     */
    public static boolean pointsSegmentsCross(PointF c1, PointF d1, PointF c2, PointF d2) {
        PointVector cc1 = new PointVector(c1, c2);
        PointVector cc2 = new PointVector(c1, d2);
        PointVector dd1 = new PointVector(d1, c2);
        PointVector dd2 = new PointVector(d1, d2);
        PointVector cc1Copy = copyPoint(cc1);
        PointVector dd1Copy = copyPoint(dd1);
        PointVector cc2Copy = copyPoint(cc2);
        PointVector dd2Copy = copyPoint(dd2);
        // Each product is at most about zero when its two cross products have opposite signs or
        // one is zero. The 1e-9 tolerance also counts touching and collinear cases as crossing.
        return ((crossProduct(cc1, cc2) * crossProduct(dd1, dd2) <= 1e-9f) && ((crossProduct(cc1Copy, dd1Copy) * crossProduct(cc2Copy, dd2Copy) <= 1e-9f)));
    }

    public static PointVector copyPoint(PointVector A) {
        return new PointVector(A.getX(), A.getY());
    }

    /**
     * 计算两个向量的叉积
     */
    public static float crossProduct(PointVector c, PointVector d) {
        // This is the z part of the 2D cross product. Its sign tells which side of c the vector d
        // turns to, and it is 0 when they are parallel.
        return c.x * d.y - d.x * c.y;
    }

    /**
     * @param line  线转变
     * @param dist  距离转换
     * @param sideP 点的一边
     * @return 新的转换线
     */
    public static ControlPoint shiftLine(ControlPoint line, float dist, PointF sideP) {
        double radAngle = lineAngle(line);
        // The offsets are the components of a shift at right angles to the line. Their signs are
        // dropped here and set below. For example, a horizontal line with dist 5 gives xOffset 0
        // and yOffset 5.
        float xOffset = (float) Math.abs(dist * Math.sin(radAngle));
        float yOffset = (float) Math.abs(dist * Math.cos(radAngle));
        //要转移或长或减少看sideP的关系在线
        PointF f = perpendicularFoot(line.getStart(), line.getEnd(), sideP);
        // Each axis sign comes from where sideP lies relative to its foot on the line, so the
        // shifted copy moves toward sideP.
        if (sideP.x < f.x)
            xOffset = -xOffset;
        if (sideP.y < f.y)
            yOffset = -yOffset;
        PointF f1 = new PointF();
        PointF f2 = new PointF();
        f1.x = line.getStart().x + xOffset;
        f1.y = line.getStart().y + yOffset;
        f2.x = line.getEnd().x + xOffset;
        f2.y = line.getEnd().y + yOffset;
        return new ControlPoint(f1, f2);
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** A random whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Distance between (x1, y1) and (x2, y2). */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Direction from center to point, in degrees 0-360 measured from +x toward +y (clockwise on
     * screen).
     */
    public static float directionAngle(PointF point, PointF center) {
        double degrees = Math.toDegrees(Math.atan2(point.y - center.y, point.x - center.x));
        return (float) ((degrees + 360) % 360);
    }

    /**
     * The angle, 0-180 degrees, between the direction a0 to a1 and the direction b0 to b1; 0 when
     * either has no length.
     */
    public static float angleBetween(PointF a0, PointF a1, PointF b0, PointF b1) {
        float ax = a1.x - a0.x;
        float ay = a1.y - a0.y;
        float bx = b1.x - b0.x;
        float by = b1.y - b0.y;
        double la = Math.hypot(ax, ay);
        double lb = Math.hypot(bx, by);
        if (la == 0 || lb == 0) {
            return 0f;
        }
        // From the sine and cosine together: an edge kept straight gives exactly 0 (the cosine alone, rounded, gave a few hundredths of a degree).
        return (float) Math.toDegrees(Math.atan2(Math.abs((double) ax * by - (double) ay * bx), (double) ax * bx + (double) ay * by));
    }

    /** Whether two segments cross or touch. */
    public static boolean intersects(ControlPoint first, ControlPoint second) {
        return segmentsCross(first, second);
    }
}
