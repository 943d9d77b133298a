package unnamed;

/** Pulse (type 12): the item swells to 115 % and back twice. */
public class AudioEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float s = 1f + 0.15f * (float) Math.abs(Math.sin(progress * 2 * Math.PI));
        apply(0f, 0f, s, s, 0f);
    }
}
