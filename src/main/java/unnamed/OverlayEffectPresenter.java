package unnamed;

/** Spin in (type 13): the item turns a full turn while growing to its size. */
public class OverlayEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float t = easeOut(progress);
        apply(0f, 0f, t, t, (1f - t) * -360f);
    }
}
