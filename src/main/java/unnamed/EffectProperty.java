/*
 * Serializable, cloneable settings for one effect. Gson stores them under the EP_ keys and also
 * reads the alternate FP_ keys. copyFrom moves every field and backs both copy and clone. equals
 * and hashCode treat two properties as equal when their class names match and their value and
 * interval agree within 0.0005, ignoring id, timing, weight, offsets and flags.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import java.io.Serializable;

public class EffectProperty implements Cloneable, Serializable {

    /**
     * Shared mutable instance: setters or reset called on it change it for every user.
     */
    public static final EffectProperty DEFAULT = new EffectProperty();
    @SerializedName(value = "EP_0", alternate = {"FP_2"})
    private int mId = 0;
    @SerializedName(value = "EP_1", alternate = {"FP_21"})
    private float mFrameTime = 0;
    @SerializedName(value = "EP_2", alternate = {"FP_22"})
    private String mClassName;
    @SerializedName(value = "EP_3", alternate = {"FP_23"})
    private float mValue = 0.5f;
    @SerializedName(value = "EP_4", alternate = {"FP_32"})
    private float mInterval = 0.5f;
    @SerializedName(value = "EP_5", alternate = {"FP_26"})
    private boolean mIsPhoto = true;
    @SerializedName(value = "EP_7")
    private float mRelativeTime;
    @SerializedName(value = "EP_8")
    private boolean mIsRevised;
    @SerializedName(value = "EP_9")
    private float weight;
    @SerializedName(value = "EP_10")
    private float offsetX;
    @SerializedName(value = "EP_11")
    private float offsetY;
    @SerializedName(value = "EP_12")
    private boolean iconHidden;

    /**
     * Copies all twelve fields, so copy and clone give independent objects; sharing the immutable
     * mClassName string doesn't couple them.
     */
    public void copyFrom(EffectProperty effectProperty) {
        mId = effectProperty.mId;
        mFrameTime = effectProperty.mFrameTime;
        mClassName = effectProperty.mClassName;
        mIsPhoto = effectProperty.mIsPhoto;
        mRelativeTime = effectProperty.mRelativeTime;
        mInterval = effectProperty.mInterval;
        mIsRevised = effectProperty.mIsRevised;
        weight = effectProperty.weight;
        offsetX = effectProperty.offsetX;
        offsetY = effectProperty.offsetY;
        iconHidden = effectProperty.iconHidden;
        mValue = effectProperty.mValue;
    }

    public String getClassName() {
        return mClassName;
    }

    public EffectProperty copy() {
        EffectProperty effectProperty = new EffectProperty();
        effectProperty.copyFrom(this);
        return effectProperty;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone keeps the runtime class, so a subclass clones to its own type before the
        // fields are copied.
        EffectProperty property = (EffectProperty) super.clone();
        property.copyFrom(this);
        return property;
    }

    public int getId() {
        return mId;
    }

    /** The effect type (its id in the effect registry); 0 is no effect. */
    public int getType() {
        // Returns the same field as getId.
        return mId;
    }

    /** No effect is set: nothing is drawn for it on the timeline. */
    public boolean isEmpty() {
        // Both conditions must hold: a property with id 0 but a class name is not empty.
        return mId == 0 && mClassName == null;
    }

    /** The timeline shows the effect's label without its icon. */
    public boolean isIconHidden() {
        return iconHidden;
    }

    public void setIconHidden(boolean iconHidden) {
        this.iconHidden = iconHidden;
    }

    public boolean isClassNameNull() {
        return this.mClassName == null;
    }

    /**
     * Example: values 0.5 and 0.5004 compare equal, while 0.5 and 0.501 do not; two null class
     * names also match through TextUtils.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EffectProperty)) {
            return false;
        }
        EffectProperty effectProperty = (EffectProperty) o;
        return TextUtils.equals(this.mClassName, effectProperty.mClassName)
            && Math.abs(this.mValue - effectProperty.mValue) <= 5.0E-4f
            && Math.abs(this.mInterval - effectProperty.mInterval) <= 5.0E-4f;
    }

    /**
     * Uses only the class name, because floats that match within the tolerance may hash differently.
     */
    @Override
    public int hashCode() {
        return mClassName == null ? 0 : mClassName.hashCode();
    }

    public boolean isRevisedAndNamed() {
        return this.mIsRevised && !isClassNameNull();
    }

    /**
     * Restores the initial values of every field except mFrameTime and mRelativeTime, which keep
     * their current values.
     */
    public void reset() {
        this.mId = 0;
        this.mClassName = null;
        this.mValue = 0.5f;
        this.mIsPhoto = true;
        this.mInterval = 0.5f;
        this.mIsRevised = false;
        this.weight = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.iconHidden = false;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setFrameTime(float frameTime) {
        this.mFrameTime = frameTime;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setInterval(float interval) {
        this.mInterval = interval;
    }

    public void setPhoto(boolean isPhoto) {
        this.mIsPhoto = isPhoto;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setRelativeTime(float relativeTime) {
        this.mRelativeTime = relativeTime;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        // weight, the offsets and iconHidden are left out of the text.
        return "EffectProperty{mId=" + this.mId + ", mFrameTime=" + this.mFrameTime + ", mClassName="
            + this.mClassName + ", mValue=" + this.mValue + ", mInterval=" + this.mInterval + ", mIsPhoto="
            + this.mIsPhoto + ", mRelativeTime=" + this.mRelativeTime + ", mIsRevised=" + this.mIsRevised + "}";
    }
}
