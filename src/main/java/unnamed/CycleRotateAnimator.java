/*
 * Rotates content by 135 degrees times progress. Without a transform, a 2D matrix turns it about
 * the region's horizontal center at y = 0. With one, a GL projection matrix turns it about the
 * transformed bounds' center. The constructor installs a piecewise cubic interpolator.
 */
package unnamed;

import android.animation.TimeInterpolator;

/** Animator that rotates the content by up to 135 degrees as progress changes. */
public class CycleRotateAnimator extends MediaAnimator {

  public CycleRotateAnimator() {
    interpolator =
        new TimeInterpolator() {
          @Override
          public float getInterpolation(float input) {
            // With 4 / q = 16, the four pieces join at 0.25, 0.5 and 0.75. Input 0 gives a =
            // 0.015625, so -(0.25 - 0.25) = 0. Then 0.25 gives -0.25, 0.5 gives 0, 0.75 gives
            // 0.25, and 1 gives 0.
            float q = 0.25f;
            float a = (q - input) * (q - input) * (q - input);
            float b = (0.75f - input) * (0.75f - input) * (0.75f - input);
            if (input < q) {
              return -(0.25f - a * (4.0f / q));
            } else if (input < 0.5f) {
              return -(0.25f + a * (4.0f / q));
            } else if (input < 0.75f) {
              return (0.25f - b * (4.0f / q));
            } else {
              return (0.25f + b * (4.0f / q));
            }
          }
        };
  }

  @Override
  public void setProgress(float progress) {
    super.setProgress(progress);
    if (!hasTransform) {
      matrix.reset();
      matrix.preRotate(135f * this.progress, region.centerX(), 0);
    } else {
      GlMatrixUtils.setIdentity(projectionMatrix);
      float[] targets = GlMatrixUtils.mapBounds(null, transformValues);
      // The midpoints of mapped bounds 0 and 2 and of 1 and 2's partners 3 give the pivot.
      // Translating to it, rotating about the negative z axis and translating back spins the
      // content in place.
      float[] center = new float[] {(targets[0] + targets[2]) / 2, (targets[1] + targets[3]) / 2};
      GlMatrixUtils.translate(projectionMatrix, -center[0], -center[1], 0);
      GlMatrixUtils.rotate(projectionMatrix, 135f * this.progress, 0, 0, -1.0f);
      GlMatrixUtils.translate(projectionMatrix, center[0], center[1], 0);
    }
  }
}
