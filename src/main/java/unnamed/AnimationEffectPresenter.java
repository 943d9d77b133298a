package unnamed;

/** Wave (type 21): the item floats up and down by a tenth of its height. */
public class AnimationEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float dy = -0.1f * (float) Math.sin(progress * 2 * Math.PI);
        apply(0f, dy, 1f, 1f, 0f);
    }
}
