package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Turns a rotation step on an item into the step to apply, so that an item turned close to a
 * right angle settles on it: within SNAP_DEGREES of 0, 90, 180 or 270 the step lands exactly on
 * the right angle, and isScaling() reports the snap so that the view can show its hint.
 */
public class ScaleHelper {

    static final float SNAP_DEGREES = 5.0f;

    private boolean snapping;

    /**
     * The degrees to rotate the item by for a step of delta degrees.
     */
    public float computeScale(GraphicItem item, float delta) {
        float current = item.getRotation();
        float target = current + delta;
        float rightAngle = Math.round(target / 90f) * 90f;
        if (Math.abs(target - rightAngle) < SNAP_DEGREES) {
            snapping = true;
            return rightAngle - current;
        }
        snapping = false;
        return delta;
    }

    public boolean isScaling() {
        return snapping;
    }
}
