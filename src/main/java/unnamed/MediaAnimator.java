/*
 * Holds the state of an animated media transform: a scale, bounds, a 2D Matrix and three 16-float
 * matrices. setProgress clamps its input, splits off an overshoot flag and applies the optional
 * interpolator. Whichever of setTransform and setRegion ran last decides hasTransform.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class MediaAnimator {
               protected  EffectContext owner;

               protected  float scale = 1f;

               protected  RectF bounds = new RectF();

               protected  RectF region;

               protected  Matrix matrix = new Matrix();

               protected  TimeInterpolator interpolator;

               protected  boolean hasTransform;

               protected  float[] transformValues = new float[16];

               protected  float[] projectionMatrix = new float[16];

               protected  float[] mvpMatrix = new float[16];

               protected  boolean hasOvershoot;

               protected  float progress;


    /**
     * The projection and MVP matrices start as identity; transformValues stays all zero until
     * setTransform is called.
     */
    public              MediaAnimator() {
        GlMatrixUtils.setIdentity(this.projectionMatrix);
        GlMatrixUtils.setIdentity(this.mvpMatrix);
    }

    public              float[] getTransformMatrix() {
        return this.projectionMatrix;
    }

    public              float getScale() {
        return this.scale;
    }

    public              float[] getMvpMatrix() {
        return this.mvpMatrix;
    }

    public              Bitmap getBitmap() {
        return null;
    }

    public              RectF getBounds() {
        return this.bounds;
    }

    public              int getType() {
        return -1;
    }

    public              Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Restores the scale, the 2D matrix and the projection matrix; mvpMatrix, transformValues,
     * region and progress keep their values.
     */
    public              void reset() {
        this.scale = 1.0f;
        this.matrix.reset();
        GlMatrixUtils.setIdentity(this.projectionMatrix);
    }

    public              void setTransform(float[] transform) {
        this.hasTransform = true;
        // Copies exactly 16 floats, so transform must hold at least 16 elements.
        System.arraycopy(transform, 0, this.transformValues, 0, 16);
    }

    public              void setOwner(EffectContext owner) {
        this.owner = owner;
    }

    public              void setRegion(RectF region) {
        this.hasTransform = false;
        this.region = region;
    }

    public              void setProgress(float progress) {
        updateProgress(progress);
        TimeInterpolator timeInterpolator = this.interpolator;
        if (timeInterpolator != null) {
            this.progress = timeInterpolator.getInterpolation(this.progress);
        }
    }

    protected              void updateProgress(float progress) {
        // For example, 1.25 gives overshoot with progress 0.25, -0.5 gives 0, and 3 clamps to 2,
        // giving progress 1 with overshoot.
        progress = Math.min(Math.max(0.0f, progress), 2.0f);
        boolean z = progress > 1.0f;
        this.hasOvershoot = z;
        this.progress = z ? progress - 1.0f : progress;
    }
}
