package unnamed;

/** Wave (type 21): floats up and down. */
public class AnimationWave extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        transform(0f, -0.06f * (float) Math.sin(percent * 2 * Math.PI), 1f, 1f, 0f);
    }
}
