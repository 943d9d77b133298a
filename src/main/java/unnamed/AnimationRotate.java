/*
 * Rotates an animated item by a full turn scaled by progress. parameter.type picks the direction:
 * 15 and 16 spin opposite ways, and other types add no rotation beyond the base class. Each call
 * rebuilds either the GL transformMatrix or the view Matrix from scratch, depending on
 * useGlMatrix.
 */
package unnamed;

import android.graphics.Matrix;

public class AnimationRotate extends AnimationBase {
    public AnimationRotate() {
    }

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        // Progress maps linearly to degrees, so 0.25 gives 90 and 1.0 gives 360.
        float degrees = 360 * percent;
        switch (parameter.type) {
            case 15:
                if (useGlMatrix) {
                    GlMatrixUtils.setIdentity(transformMatrix);
                    float[] dst = new float[2];
                    // Finds where baseMatrix places the origin, then translates to it and back
                    // around the rotation so the GL spin pivots on that point.
                    GlMatrixUtils.multiplyPoint(baseMatrix, new float[]{0, 0f}, dst);
                    GlMatrixUtils.translate(transformMatrix, -dst[0], -dst[1], 0f);
                    GlMatrixUtils.rotate(transformMatrix, -degrees, 0, 0, 1);
                    GlMatrixUtils.translate(transformMatrix, dst[0], dst[1], 0f);
                } else {
                    // The reset keeps rotations from accumulating over calls; preRotate pivots on
                    // the centre of bounds.
                    getMatrix().reset();
                    Matrix matrix = getMatrix();
                    matrix.preRotate(degrees, bounds.centerX(), bounds.centerY());
                }

                break;

            case 16:
                if (useGlMatrix) {
                    GlMatrixUtils.setIdentity(transformMatrix);
                    float[] dst = new float[2];
                    GlMatrixUtils.multiplyPoint(baseMatrix, new float[]{0, 0f}, dst);
                    GlMatrixUtils.translate(transformMatrix, -dst[0], -dst[1], 0f);
                    GlMatrixUtils.rotate(transformMatrix, degrees, 0, 0, 1);
                    GlMatrixUtils.translate(transformMatrix, dst[0], dst[1], 0f);
                } else {
                    getMatrix().reset();
                    Matrix matrix = getMatrix();
                    matrix.preRotate(-degrees, bounds.centerX(), bounds.centerY());
                }

                break;
        }
    }
}
