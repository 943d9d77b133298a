package unnamed;

import android.graphics.RectF;

/**
 * Base of the overlay items' animators (EffectFactory): property.direction holds the animation
 * type the animator was made for (types sharing a class differ by it). apply() sets both the
 * canvas matrix (about the item's region) and the GL projection matrix (about the item's place
 * given by the transform) from one move, scale and rotation, so the preview and the saved video
 * animate alike. Progress runs 0 (animation start: item away) to 1 (item at rest).
 */
public class BaseAnimation extends MediaAnimator {

    /** What the animator was made for. */
    public static class Property {
        /** The animation type id (EffectFactory's category). */
        public int direction;
    }

    protected final Property property = new Property();

    public void setType(int type) {
        property.direction = type;
    }

    @Override
    public int getType() {
        return property.direction;
    }

    /** The item's area for the canvas matrix: the region when set, else the bounds. */
    protected RectF area() {
        return region != null ? region : bounds;
    }

    /**
     * Moves the item by (dx, dy) times its own width and height (y down), scales it by
     * (sx, sy) and turns it by degrees (clockwise), all about its centre.
     */
    protected void apply(float dx, float dy, float sx, float sy, float degrees) {
        RectF a = area();
        float cx = a.centerX();
        float cy = a.centerY();
        matrix.reset();
        matrix.postScale(sx, sy, cx, cy);
        matrix.postRotate(degrees, cx, cy);
        matrix.postTranslate(dx * a.width(), dy * a.height());
        scale = Math.abs(sx);

        GlMatrixUtils.setIdentity(projectionMatrix);
        if (hasTransform) {
            float[] b = GlMatrixUtils.mapBounds(transformValues, new float[]{-1f, -1f, 1f, 1f});
            float centerX = (b[0] + b[2]) / 2f;
            float centerY = (b[1] + b[3]) / 2f;
            float width = Math.abs(b[2] - b[0]);
            float height = Math.abs(b[3] - b[1]);
            GlMatrixUtils.translate(projectionMatrix, -centerX, -centerY, 0f);
            GlMatrixUtils.scale(projectionMatrix, sx, sy, 1f);
            GlMatrixUtils.rotate(projectionMatrix, degrees, 0f, 0f, -1f);
            GlMatrixUtils.translate(projectionMatrix, centerX + dx * width, centerY - dy * height, 0f);
        }
    }

    /** 0..1 eased out (fast start, soft stop). */
    protected static float easeOut(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /** 0..1 with a small overshoot past 1 before settling. */
    protected static float overshoot(float t) {
        float s = 1.70158f;
        float u = t - 1f;
        return u * u * ((s + 1f) * u + s) + 1f;
    }
}
