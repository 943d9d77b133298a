/*
 * Animates a flip by scaling one axis from 1 down to -1 over the first half of progress and back
 * to 1 over the second half. It writes a GL projection matrix or an Android Matrix centred on the
 * bounds.
 */
package unnamed;

import android.animation.FloatEvaluator;

//反转翻动
public class ScaleFlipAnimation extends BaseAnimation {
    private FloatEvaluator evaluator = new FloatEvaluator();

    private boolean isHorizontal() {
        // Direction 17 scales the x axis; any other value scales y.
        return (this.property.direction == 17);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        float value;
        if (this.progress <= 0.5f) {
            // Each half is stretched to 0..1 and written back over the stored progress. For
            // example, 0.25 becomes 0.5 and gives scale 0, and 0.75 also becomes 0.5 and gives 0
            // on the way back.
            this.progress = this.progress * 2.0f;
            value = this.evaluator.evaluate(this.progress, 1.0f, -1.0f);
        } else {
            this.progress = (this.progress - 0.5f) * 2.0f;
            value = this.evaluator.evaluate(this.progress, -1.0f, 1.0f);
        }
        if (this.hasTransform) {
            GlMatrixUtils.setIdentity(this.projectionMatrix);
            if (this.isHorizontal()) {
                GlMatrixUtils.scale(this.projectionMatrix, value, 1.0f, 1.0f);
            } else {
                GlMatrixUtils.scale(this.projectionMatrix, 1.0f, value, 1.0f);
            }
        } else {
            this.matrix.reset();
            if (this.isHorizontal()) {
                this.matrix.preScale(value, 1.0f, this.bounds.centerX(), this.bounds.centerY());
            } else {
                this.matrix.preScale(1.0f, value, this.bounds.centerX(), this.bounds.centerY());
            }
        }
    }
}
