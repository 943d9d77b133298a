/*
 * Sets only a uniform scale for each percent; alpha stays 1.
 */
package unnamed;

/** Heartbeat (type 20): two quick beats to 118 %. */
public class AnimationHeartbeat extends AnimationBase {

    @Override
    public void applyAnimation(float percent) {
        super.applyAnimation(percent);
        // Negative sine halves clamp to 0, so the beats peak at percent 0.125 and 0.625.
        float beat = (float) Math.max(0.0, Math.sin(percent * 4 * Math.PI));
        float s = 1f + 0.18f * beat * beat;
        transform(0f, 0f, s, s, 0f);
    }
}
