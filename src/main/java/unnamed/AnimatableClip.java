package unnamed;

import android.graphics.RectF;

/** Something a clip animation (AnimationBase) moves: where it is drawn, on the canvas and in GL. */
public interface AnimatableClip {
    /** Its area on the canvas (px). */
    RectF getAnimationBounds();

    /** Its 4x4 placement for the GL compositor (null when drawn on a canvas). */
    float[] getAnimationMatrix();
}
