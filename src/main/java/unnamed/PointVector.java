package unnamed;

import android.graphics.PointF;

/** A 2D vector, as the difference of two points or from its two components. */
public class PointVector {
    public float x;
    public float y;

    public PointVector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The vector from start to end. */
    public PointVector(PointF start, PointF end) {
        this(end.x - start.x, end.y - start.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float length() {
        return (float) Math.hypot(x, y);
    }
}
