package unnamed;

/** Fade (type 1): the clip becomes opaque. */
public class AnimationFade extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        alpha = Math.max(0f, Math.min(1f, percent));
    }
}
