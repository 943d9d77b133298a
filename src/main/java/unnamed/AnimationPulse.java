package unnamed;

/** Pulse (type 14): swells to 112 % and back twice. */
public class AnimationPulse extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float s = 1f + 0.12f * (float) Math.abs(Math.sin(percent * 2 * Math.PI));
        transform(0f, 0f, s, s, 0f);
    }
}
