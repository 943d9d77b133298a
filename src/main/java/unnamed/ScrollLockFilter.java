/*
 * Filters drag scroll deltas per axis so that the scroll position snaps to zero when it comes
 * within snapThreshold of zero, then holds there until the drag moves away. filterScroll returns
 * the delta to apply. The locked flags and accumulated distances carry state from one call to the
 * next, so results depend on the order of calls.
 */
package unnamed;

import android.graphics.PointF;

public class ScrollLockFilter {
    private float accumulatedX = 0.0f;
    private float accumulatedY = 0.0f;
    private boolean lockedX = false;
    private boolean lockedY = false;
    private final int snapThreshold;
    private final int releaseDistance;
    private boolean freeX = true;
    private boolean freeY = true;

    public ScrollLockFilter(int snapThreshold, int releaseDistance) {
        this.snapThreshold = snapThreshold;
        this.releaseDistance = releaseDistance;
        reset();
    }

    public boolean isFreeX() {
        return freeX;
    }

    public boolean isFreeY() {
        return freeY;
    }

    /** The x axis is snapped to zero (held there). */
    public boolean isSnappedX() {
        return !freeX;
    }

    public boolean isSnappedY() {
        return !freeY;
    }

    public void reset() {
        freeX = true;
        freeY = true;
        // After reset both axes count as locked yet free. Deltas therefore pass through unchanged,
        // and no snap happens until the position first leaves the threshold zone.
        lockedY = true;
        lockedX = true;
        accumulatedX = 0.0f;
        accumulatedY = 0.0f;
    }

    // Snaps the scroll to zero near the origin on each axis and holds it there until the drag exceeds releaseDistance.
    public PointF filterScroll(float distanceX, float distanceY, float currentScrollX, float currentScrollY) {
        int threshold = this.snapThreshold;
        PointF pointF = new PointF(0.0f, 0.0f);
        if (!this.lockedX) {
            // Example with threshold 10 and releaseDistance 50: at scroll 6, a delta of 2 would
            // land at 8, so -6 is returned to bring the scroll to zero and the axis locks.
            float abs = Math.abs(distanceX + currentScrollX);
            if (abs < ((float) threshold)) {
                pointF.x = -currentScrollX;
                this.lockedX = true;
                this.accumulatedX = 0.0f;
                this.freeX = false;
            } else {
                this.freeX = true;
            }
        } else {
            this.accumulatedX += distanceX;
            // While the axis is held, a single delta of 20 from zero exceeds the threshold. The
            // output stays 0, but the lock drops, so a following delta that lands outside the zone
            // passes through. Separately, an accumulated drag above releaseDistance frees the axis
            // at once.
            if (Math.abs(distanceX + currentScrollX) > ((float) threshold)) {
                this.lockedX = false;
            }
            if (Math.abs(this.accumulatedX) > ((float) this.releaseDistance)) {
                this.freeX = true;
            }
        }
        if (!this.lockedY) {
            float abs2 = Math.abs(distanceY + currentScrollY);
            if (abs2 < ((float) threshold)) {
                pointF.y = -currentScrollY;
                this.lockedY = true;
                this.accumulatedY = 0.0f;
                this.freeY = false;
            } else {
                this.freeY = true;
            }
        } else {
            this.accumulatedY += distanceY;
            if (Math.abs(distanceY + currentScrollY) > ((float) threshold)) {
                this.lockedY = false;
            }
            if (Math.abs(this.accumulatedY) > ((float) this.releaseDistance)) {
                this.freeY = true;
            }
        }
        if (this.freeX) {
            pointF.x = distanceX;
        }
        if (this.freeY) {
            pointF.y = distanceY;
        }
        return pointF;
    }
}
