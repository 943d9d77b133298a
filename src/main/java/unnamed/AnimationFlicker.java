package unnamed;

/** Flicker (type 19): blinks on and off, steadying. */
public class AnimationFlicker extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float t = Math.max(0f, Math.min(1f, percent));
        alpha = t >= 1f ? 1f : (((int) (t * 10)) % 2 == 0 ? t : 1f);
    }
}
