package unnamed;

/** Shake (type 13): moves left and right, dying out. */
public class AnimationShake extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float dx = 0.08f * (1f - percent) * (float) Math.sin(percent * 6 * Math.PI);
        transform(dx, 0f, 1f, 1f, 0f);
    }
}
