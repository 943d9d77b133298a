package unnamed;

/** Zoom (types 2, 3): type 2 shrinks in from twice its size, type 3 grows in from half its size. */
public class FilterEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float t = easeOut(progress);
        float from = getType() == 2 ? 2f : 0.5f;
        float s = from + (1f - from) * t;
        apply(0f, 0f, s, s, 0f);
    }
}
