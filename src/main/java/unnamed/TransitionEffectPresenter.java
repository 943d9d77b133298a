package unnamed;

/** Swing (types 15, 16): the item rocks about its centre, 15 degrees each way (type 16 starts the other way), dying out. */
public class TransitionEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float sign = getType() == 16 ? -1f : 1f;
        float degrees = sign * 15f * (1f - progress) * (float) Math.sin(progress * 4 * Math.PI);
        apply(0f, 0f, 1f, 1f, degrees);
    }
}
