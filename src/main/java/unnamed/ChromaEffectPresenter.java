/*
 * Scales evenly by 1 + 0.2·sin²(4π·progress) where the sine is positive, else 1: peaks of 1.2 at
 * 0.125 and 0.625.
 */
package unnamed;

/** Heartbeat (type 19): two quick beats to 120 %. */
public class ChromaEffectPresenter extends BaseAnimation {

    @Override
    public void setProgress(float value) {
        super.setProgress(value);
        float beat = (float) Math.max(0.0, Math.sin(progress * 4 * Math.PI));
        float s = 1f + 0.2f * beat * beat;
        apply(0f, 0f, s, s, 0f);
    }
}
