package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Base of the clip animations (ClipEffectFactory; type codes 1..21 in parameter.type): at a
 * percent (0..1) of the animation, an animation sets the clip's extra transform, as a canvas
 * Matrix about bounds, or (useGlMatrix, when the clip has a GL placement: baseMatrix) as the
 * transformMatrix applied after it, and its alpha.
 */
public class AnimationBase {

    /** What the animation was made for. */
    public static class Parameter {
        public int type;
    }

    protected final Parameter parameter = new Parameter();
    protected AnimatableClip clip;
    protected boolean useGlMatrix;
    protected final float[] transformMatrix = new float[16];
    protected final float[] baseMatrix = new float[16];
    protected final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    protected float alpha = 1f;

    public AnimationBase() {
        GlMatrixUtils.setIdentity(transformMatrix);
        GlMatrixUtils.setIdentity(baseMatrix);
    }

    public void setClip(AnimatableClip clip) {
        this.clip = clip;
        if (clip != null) {
            RectF b = clip.getAnimationBounds();
            if (b != null) {
                bounds.set(b);
            }
            float[] m = clip.getAnimationMatrix();
            useGlMatrix = m != null && m.length >= 16;
            if (useGlMatrix) {
                System.arraycopy(m, 0, baseMatrix, 0, 16);
            }
        }
    }

    public void setType(int type) {
        parameter.type = type;
    }

    public int getType() {
        return parameter.type;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Sets the state at percent (0..1); the base resets it (no transform, opaque). */
    public void applyAnimation(float percent) {
        matrix.reset();
        GlMatrixUtils.setIdentity(transformMatrix);
        alpha = 1f;
    }

    /** The clip's centre in GL (the origin mapped through baseMatrix). */
    protected float[] glCenter() {
        float[] dst = new float[2];
        GlMatrixUtils.multiplyPoint(baseMatrix, new float[]{0f, 0f}, dst);
        return dst;
    }

    /**
     * Moves the clip by (dx, dy) times its size (y down), scales it by (sx, sy) and turns it by
     * degrees (clockwise on screen) about its centre, on whichever path it is drawn.
     */
    protected void transform(float dx, float dy, float sx, float sy, float degrees) {
        if (useGlMatrix) {
            float[] c = glCenter();
            GlMatrixUtils.setIdentity(transformMatrix);
            GlMatrixUtils.translate(transformMatrix, -c[0], -c[1], 0f);
            GlMatrixUtils.scale(transformMatrix, sx, sy, 1f);
            GlMatrixUtils.rotate(transformMatrix, -degrees, 0f, 0f, 1f);
            GlMatrixUtils.translate(transformMatrix, c[0] + dx * 2f, c[1] - dy * 2f, 0f);
        } else {
            matrix.reset();
            matrix.postScale(sx, sy, bounds.centerX(), bounds.centerY());
            matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
            matrix.postTranslate(dx * bounds.width(), dy * bounds.height());
        }
    }

    protected static float easeOut(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }
}
