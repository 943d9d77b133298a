package unnamed;

/** Zoom (types 2, 3): type 2 comes in from twice its size, type 3 from nothing. */
public class AnimationZoom extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float t = easeOut(percent);
        float from = parameter.type == 2 ? 2f : 0f;
        float s = from + (1f - from) * t;
        transform(0f, 0f, s, s, 0f);
    }
}
