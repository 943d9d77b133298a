package unnamed;

/** Bounce in (types 8-11): slides in from the left, the right, above or below and overshoots a little before settling. */
public class StickerEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float away = 1f - overshoot(progress);
        float dx = 0f;
        float dy = 0f;
        switch (getType()) {
            case 8: dx = -away; break;
            case 9: dx = away; break;
            case 10: dy = -away; break;
            default: dy = away; break;
        }
        apply(dx, dy, 1f, 1f, 0f);
    }
}
