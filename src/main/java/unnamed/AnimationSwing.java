package unnamed;

/** Swing (types 17, 18): rocks 12 degrees each way (18 starts the other way), dying out. */
public class AnimationSwing extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float sign = parameter.type == 18 ? -1f : 1f;
        transform(0f, 0f, 1f, 1f, sign * 12f * (1f - percent) * (float) Math.sin(percent * 4 * Math.PI));
    }
}
