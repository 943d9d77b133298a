/*
 * Holds a straight segment between two points with its x and y deltas worked out once.
 */
package unnamed;

import android.graphics.PointF;

public class PointFSegment {
    private final PointF end = new PointF();
    public final float dx;
    public final float dy;
    private final PointF start;

    /**
     * Both points are copied into fields, so later changes to the caller's objects do not affect
     * this segment; dx and dy come from the arguments, for example (1,2) to (4,6) gives dx 3, dy
     * 4.
     */
    public PointFSegment(PointF from, PointF to) {
        PointF pointF = new PointF();
        this.start = pointF;
        pointF.set(from);
        this.end.set(to);
        this.dx = to.x - from.x;
        this.dy = to.y - from.y;
    }

    /**
     * Returns the internal instance; changing it does not update dx or dy.
     */
    public PointF getEnd() {
        return this.end;
    }

    public PointF getStart() {
        return this.start;
    }
}
