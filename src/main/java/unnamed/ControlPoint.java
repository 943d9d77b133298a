/*
 * Holds a line segment between two points and caches its slope, y-intercept and vertical or
 * horizontal flags; LineMath works out distance, intersection and extension from it.
 */
package unnamed;

import android.graphics.PointF;

public class ControlPoint {
    private PointF start;
    private PointF end;
    /**
     * The slope and intercept stay NaN for a segment that starts out vertical, because setPoints
     * computes them only when deltaX is nonzero.
     */
    private float slope = Float.NaN;
    private float intercept = Float.NaN;
    private boolean vertical = false;
    private boolean horizontal = false;

    public ControlPoint(PointF start, PointF end) {
        setPoints(start, end);
    }

    private void setPoints(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        final float deltaX = end.x - start.x;
        if (deltaX != 0) {
            final float deltaY = end.y - start.y;
            slope = deltaY / deltaX;
            // Example: (0,1) to (2,5) gives deltaY 4 over deltaX 2, so slope 2 and intercept 1 -
            // 2*0 = 1.
            intercept = start.y - slope * start.x;
        }
        // Exact float comparison, so a nearly vertical or nearly horizontal segment counts as
        // neither.
        this.vertical = (end.x - start.x == 0);
        this.horizontal = (end.y - start.y == 0);
    }

    public float getWidth() {
        return Math.abs(end.x - start.x);
    }
    public PointF getMidpoint() {
        return new PointF((start.x + end.x) / 2f,
                (start.y + end.y) / 2f);
    }

    public PointF getEnd() {
        return end;
    }
    public float getHeight() {
        return Math.abs(end.y - start.y);
    }
    public float getAngle() {
        // The result is in degrees within (-180, 180]; for example, (0,0) to (1,1) gives 45.
        return (float) Math.toDegrees(Math.atan2(end.y - start.y, end.x - start.x));
    }

    public float getSlope() {
        return slope;
    }

    public PointF getStart() {
        return start;
    }

    public double distanceTo(PointF point) {
        return LineMath.distance(start, end, point);
    }

    public PointF intersect(ControlPoint other) {
        return LineMath.intersect(this, other);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    // Replaces this segment's points with the transformed segment and returns this instance.
    public ControlPoint extendBy(float extendByUnits, PointF colorizerStroke) {
        ControlPoint line = LineMath.extend(this, extendByUnits, colorizerStroke);
        setPoints(line.getStart(), line.getEnd());
        return this;
    }


    @Override
    public String toString() {
        return String.format("%s-%s", start, end);
    }
}
