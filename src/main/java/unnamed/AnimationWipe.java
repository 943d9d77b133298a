package unnamed;

/** Wipe (types 8-11): unrolls from the left, the right, the top or the bottom edge (a one-sided scale). */
public class AnimationWipe extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float t = easeOut(percent);
        boolean horizontal = parameter.type == 8 || parameter.type == 9;
        float sx = horizontal ? t : 1f;
        float sy = horizontal ? 1f : t;
        float shift = (1f - t) / 2f;
        float dx = parameter.type == 8 ? -shift : parameter.type == 9 ? shift : 0f;
        float dy = parameter.type == 10 ? -shift : parameter.type == 11 ? shift : 0f;
        transform(dx, dy, sx, sy, 0f);
    }
}
