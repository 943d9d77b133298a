package unnamed;

/** Slide (types 4-7): comes in from the left, the right, above or below. */
public class AnimationSlide extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        float away = 1f - easeOut(percent);
        float dx = parameter.type == 4 ? -away : parameter.type == 5 ? away : 0f;
        float dy = parameter.type == 6 ? -away : parameter.type == 7 ? away : 0f;
        transform(dx, dy, 1f, 1f, 0f);
    }
}
