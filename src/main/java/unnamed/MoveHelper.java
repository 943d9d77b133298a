package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Lets a dragged item snap its center onto the center lines of its container. Once the center
 * comes within snapDistance of a center line it jumps onto it and stays there until the drag has
 * pulled it releaseDistance away.
 */
public class MoveHelper {

    private final int snapDistance;
    private final int releaseDistance;
    private boolean snapX;
    private boolean snapY;
    private float pullX;
    private float pullY;

    public MoveHelper(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /**
     * The translation to apply for a drag step of dx, dy to an item with the given bounds inside
     * the container.
     */
    public PointF computeTranslation(float dx, float dy, RectF container, RectF bounds) {
        PointF result = new PointF(dx, dy);
        if (container == null || bounds == null) {
            return result;
        }
        float offsetX = bounds.centerX() - container.centerX();
        float offsetY = bounds.centerY() - container.centerY();
        if (snapX) {
            pullX += dx;
            if (Math.abs(pullX) < releaseDistance) {
                result.x = 0;
            } else {
                snapX = false;
                result.x = pullX;
            }
        } else if (Math.abs(offsetX + dx) < snapDistance && Math.abs(offsetX) >= Math.abs(offsetX + dx)) {
            snapX = true;
            pullX = 0;
            result.x = -offsetX;
        }
        if (snapY) {
            pullY += dy;
            if (Math.abs(pullY) < releaseDistance) {
                result.y = 0;
            } else {
                snapY = false;
                result.y = pullY;
            }
        } else if (Math.abs(offsetY + dy) < snapDistance && Math.abs(offsetY) >= Math.abs(offsetY + dy)) {
            snapY = true;
            pullY = 0;
            result.y = -offsetY;
        }
        return result;
    }

    public boolean isSnapX() {
        return snapX;
    }

    public boolean isSnapY() {
        return snapY;
    }

    public void reset() {
        snapX = false;
        snapY = false;
        pullX = 0;
        pullY = 0;
    }
}
