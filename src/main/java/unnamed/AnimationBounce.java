package unnamed;

/** Bounce (type 12): drops in from above and bounces twice. */
public class AnimationBounce extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float t = Math.max(0f, Math.min(1f, percent));
        float dy = -(1f - t) * (float) Math.abs(Math.cos(t * 2.5f * Math.PI));
        transform(0f, dy, 1f, 1f, 0f);
    }
}
