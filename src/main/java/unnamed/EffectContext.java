package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * The animation of an overlay item: an in animation at its start, an out animation at its end,
 * or a loop that repeats over its whole length. Animation types are the ids EffectFactory turns
 * into animators; 0 means none. Times are microseconds. The item's border effect also reads its
 * size, direction and shadow offset from here, and the saver its output scale.
 */
public class EffectContext implements Cloneable {

    public static final long DEFAULT_ANIMATION_DURATION = TimeUnit.MILLISECONDS.toMicros(600);

    @SerializedName("EC_1")
    public int inAnimationType;
    @SerializedName("EC_2")
    public int outAnimationType;
    @SerializedName("EC_3")
    public int loopAnimationType;
    @SerializedName("EC_4")
    public long animationDuration = DEFAULT_ANIMATION_DURATION;
    @SerializedName("EC_5")
    public long loopInterval;
    /**
     * How long the item's border effect runs.
     */
    @SerializedName("EC_6")
    public long duration = DEFAULT_ANIMATION_DURATION;
    @SerializedName("EC_7")
    public float directionX;
    @SerializedName("EC_8")
    public float directionY;
    @SerializedName("EC_9")
    public float width;
    @SerializedName("EC_10")
    public float height;
    @SerializedName("EC_11")
    public float scaleX = 1.0f;
    @SerializedName("EC_12")
    public float scaleY = 1.0f;
    @SerializedName("EC_13")
    public float shadowOffsetX;
    @SerializedName("EC_14")
    public float shadowOffsetY;

    public boolean hasInAnimation() {
        return inAnimationType > 0;
    }

    public boolean hasOutAnimation() {
        return outAnimationType > 0;
    }

    public boolean isLoop() {
        return loopAnimationType > 0;
    }

    public boolean isAnimationSet() {
        return hasInAnimation() || hasOutAnimation() || isLoop();
    }

    public boolean isAnimated() {
        return isAnimationSet();
    }

    /**
     * A loop runs over the item's whole length, so its duration is not capped like an in or out
     * animation's.
     */
    public boolean isEnabled() {
        return isLoop();
    }

    /**
     * The animation length was never changed from the default.
     */
    public boolean isDefault() {
        return animationDuration == DEFAULT_ANIMATION_DURATION;
    }

    /**
     * No animation, default lengths; the sizes, direction and scale stay.
     */
    public void reset() {
        inAnimationType = 0;
        outAnimationType = 0;
        loopAnimationType = 0;
        animationDuration = DEFAULT_ANIMATION_DURATION;
        loopInterval = 0;
        duration = DEFAULT_ANIMATION_DURATION;
    }

    public void copyFrom(EffectContext other) {
        if (other == null) {
            return;
        }
        inAnimationType = other.inAnimationType;
        outAnimationType = other.outAnimationType;
        loopAnimationType = other.loopAnimationType;
        animationDuration = other.animationDuration;
        loopInterval = other.loopInterval;
        duration = other.duration;
        directionX = other.directionX;
        directionY = other.directionY;
        width = other.width;
        height = other.height;
        scaleX = other.scaleX;
        scaleY = other.scaleY;
        shadowOffsetX = other.shadowOffsetX;
        shadowOffsetY = other.shadowOffsetY;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
