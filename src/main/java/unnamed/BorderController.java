package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Plays an overlay item's EffectContext animation on the canvas: for the item's current time it
 * works out the transform, opacity and mask that the item draws with. The in animation runs over
 * the first animationDuration of the item, the out animation over the last, a loop over and over
 * with loopInterval between runs. The animators come from EffectFactory; an animation type it has
 * no animator for fades the item in or out.
 */
public class BorderController {

    private EffectContext effect;
    private final RectF bounds = new RectF();
    private final RectF maskBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final float[] glMatrix = new float[16];
    private float alpha = 1.0f;
    private boolean visible = true;
    private MediaAnimator animator;
    private int animatorType;
    private MediaAnimator activeAnimator;

    public BorderController(Context context) {
        GlMatrixUtils.setIdentity(glMatrix);
    }

    public void setEffect(EffectContext effect) {
        if (this.effect != effect) {
            animator = null;
        }
        this.effect = effect;
    }

    /**
     * The item's rect, in the coordinates it draws in.
     */
    public void setBounds(RectF rect) {
        bounds.set(rect);
    }

    /**
     * The item's 4x4 position for the GL compositor, handed to the animators.
     */
    public void setMatrix(float[] values) {
        if (values != null && values.length >= 16) {
            System.arraycopy(values, 0, glMatrix, 0, 16);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    private MediaAnimator animatorFor(int type) {
        if (animator == null || animatorType != type) {
            animator = EffectFactory.create(effect, type);
            animatorType = type;
        }
        return animator;
    }

    /**
     * Works out the animation state at elapsedUs after the item's start, for an item that lasts
     * durationUs.
     */
    public void setTime(long elapsedUs, long durationUs) {
        matrix.reset();
        alpha = 1.0f;
        activeAnimator = null;
        if (effect == null || !visible || !effect.isAnimationSet()) {
            return;
        }
        long length = Math.max(1, effect.animationDuration);
        int type;
        float progress;
        if (effect.isLoop()) {
            long period = length + Math.max(0, effect.loopInterval);
            long inPeriod = Math.max(0, elapsedUs) % period;
            if (inPeriod > length) {
                return;
            }
            type = effect.loopAnimationType;
            progress = (float) inPeriod / length;
        } else if (effect.hasInAnimation() && elapsedUs < length) {
            type = effect.inAnimationType;
            progress = Math.max(0, (float) elapsedUs / length);
        } else if (effect.hasOutAnimation() && elapsedUs > durationUs - length) {
            type = effect.outAnimationType;
            progress = Math.max(0, (float) (durationUs - elapsedUs) / length);
        } else {
            return;
        }
        MediaAnimator current = animatorFor(type);
        if (current == null) {
            alpha = effect.isLoop() ? 1.0f : Math.min(1.0f, progress);
            return;
        }
        current.setRegion(bounds);
        current.setTransform(glMatrix);
        current.setProgress(progress);
        matrix.set(current.getMatrix());
        activeAnimator = current;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * The picture the running animation lays over the item to hide parts of it, or null.
     */
    public Bitmap getMaskBitmap() {
        return activeAnimator != null ? activeAnimator.getBitmap() : null;
    }

    public RectF getMaskBounds() {
        if (activeAnimator == null || activeAnimator.getBounds() == null) {
            return null;
        }
        maskBounds.set(activeAnimator.getBounds());
        return maskBounds;
    }

    public void reset() {
        animator = null;
        activeAnimator = null;
        matrix.reset();
        alpha = 1.0f;
        visible = true;
    }
}
