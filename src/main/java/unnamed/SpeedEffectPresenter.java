package unnamed;

/** Shake (type 14): the item moves left and right by a tenth of its width, dying out. */
public class SpeedEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float dx = 0.1f * (1f - progress) * (float) Math.sin(progress * 6 * Math.PI);
        apply(dx, 0f, 1f, 1f, 0f);
    }
}
