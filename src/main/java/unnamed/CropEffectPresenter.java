package unnamed;

/** Zoom in (type 1): the item grows from nothing to its size. */
public class CropEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float s = easeOut(progress);
        apply(0f, 0f, s, s, 0f);
    }
}
