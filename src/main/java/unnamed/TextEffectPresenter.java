package unnamed;

/** Slide in (types 4-7): from the left, the right, above or below, by one item size. */
public class TextEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float away = 1f - easeOut(progress);
        float dx = 0f;
        float dy = 0f;
        switch (getType()) {
            case 4: dx = -away; break;
            case 5: dx = away; break;
            case 6: dy = -away; break;
            default: dy = away; break;
        }
        apply(dx, dy, 1f, 1f, 0f);
    }
}
