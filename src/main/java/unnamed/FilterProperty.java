/*
 * Holds one set of image filter adjustments that Gson serializes under short keys: tone, color,
 * tints, effects, curves, HSL and an optional lookup name. Float checks use a 5.0E-4 tolerance.
 * isDefault tests every value against its neutral default, and isBasicDefault does the same
 * without alpha. equals compares values pairwise plus curves, HSL and the lookup name. clone
 * deep-copies curves and HSL.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import java.io.Serializable;

public class FilterProperty implements Cloneable, Serializable {

    /**
     * The SerializedName strings, not the field names, label the stored values, so changing a key string
     * changes the stored format.
     */
    @SerializedName(alternate = {"C"}, value = "FP_28")
    private CurvesToolValue curves = new CurvesToolValue();

    /**
     * isDefault treats saturation, contrast, highlight, shadow, alpha and green as neutral at 1;
     * the other float values are neutral at 0.
     */
    @SerializedName("FP_6")
    private float saturation = 1.0f;

    @SerializedName("FP_11")
    private float shadow = 1.0f;

    @SerializedName("FP_19")
    private float alpha = 1.0f;

    /**
     * Appears only in serialization and toString; isDefault and equals ignore it.
     */
    @SerializedName("FP_24")
    private boolean timeEnabled = false;

    @SerializedName("FP_27")
    private float green = 1.0f;

    @SerializedName("FP_9")
    private float fade = 0.0f;

    /**
     * Not checked by equals or isDefault, so two properties with different ids but the same values
     * are equal.
     */
    @SerializedName("FP_1")
    private int id = 0;

    @SerializedName("FP_3")
    private float brightness = 0.0f;

    @SerializedName("FP_4")
    private float contrast = 1.0f;

    @SerializedName("FP_5")
    private float hue = 0.0f;

    @SerializedName("FP_8")
    private float warmth = 0.0f;

    @SerializedName("FP_10")
    private float highlight = 1.0f;

    @SerializedName("FP_12")
    private float vignette = 0.0f;

    @SerializedName("FP_13")
    private float grain = 0.0f;

    @SerializedName("FP_14")
    private float sharpen = 0.0f;

    @SerializedName("FP_15")
    private float shadowTint = 0.0f;

    @SerializedName("FP_16")
    private float highlightTint = 0.0f;

    /**
     * isDefault treats a tint color of 0 as no tint, whatever shadowTint is; the highlight tint
     * pair follows the same rule.
     */
    @SerializedName("FP_17")
    private int shadowTintColor = 0;

    @SerializedName("FP_18")
    private int highlightTintColor = 0;

    /**
     * Null means no lookup: hasLookup and isEmpty test for null, and equals compares through
     * TextUtils.equals, so two nulls match.
     */
    @SerializedName("FP_25")
    private String lookupName = null;

    @SerializedName("FP_30")
    private float fileGrain = 0.0f;

    @SerializedName("FP_29")
    private ShiftSettings hsl = new ShiftSettings();

    private boolean isSameLookup(FilterProperty filterProperty) {
        return TextUtils.equals(this.lookupName, filterProperty.lookupName);
    }

    /**
     * Each value must lie within 5.0E-4 of its neutral value; for example, a brightness of 0.0004
     * still counts as default and 0.0006 does not.
     */
    public boolean isDefault() {
        return Math.abs(this.brightness) < 5.0E-4f && Math.abs(this.hue) < 5.0E-4f && Math.abs(this.warmth) < 5.0E-4f && Math.abs(1.0f - this.green) < 5.0E-4f && Math.abs(this.fade) < 5.0E-4f && Math.abs(this.vignette) < 5.0E-4f && Math.abs(this.grain) < 5.0E-4f && Math.abs(this.sharpen) < 5.0E-4f && (Math.abs(this.shadowTint) < 5.0E-4f || this.shadowTintColor == 0) && (Math.abs(this.highlightTint) < 5.0E-4f || this.highlightTintColor == 0) && Math.abs(1.0f - this.contrast) < 5.0E-4f && Math.abs(1.0f - this.highlight) < 5.0E-4f && Math.abs(1.0f - this.shadow) < 5.0E-4f && Math.abs(1.0f - this.alpha) < 5.0E-4f && Math.abs(1.0f - this.saturation) < 5.0E-4f && Math.abs(this.fileGrain) < 5.0E-4f && this.curves.isDefault() && this.hsl.isDefault();
    }

    /**
     * Same as isDefault but ignores alpha, so a filter that only lowers opacity still counts as
     * basic default.
     */
    public boolean isBasicDefault() {
        return Math.abs(this.brightness) < 5.0E-4f && Math.abs(this.hue) < 5.0E-4f && Math.abs(this.warmth) < 5.0E-4f && Math.abs(1.0f - this.green) < 5.0E-4f && Math.abs(this.fade) < 5.0E-4f && Math.abs(this.vignette) < 5.0E-4f && Math.abs(this.grain) < 5.0E-4f && Math.abs(this.sharpen) < 5.0E-4f && (Math.abs(this.shadowTint) < 5.0E-4f || this.shadowTintColor == 0) && (Math.abs(this.highlightTint) < 5.0E-4f || this.highlightTintColor == 0) && Math.abs(1.0f - this.contrast) < 5.0E-4f && Math.abs(1.0f - this.highlight) < 5.0E-4f && Math.abs(1.0f - this.shadow) < 5.0E-4f && Math.abs(1.0f - this.saturation) < 5.0E-4f && Math.abs(this.fileGrain) < 5.0E-4f && this.curves.isDefault() && this.hsl.isDefault();
    }

    public boolean hasSharpen() {
        // Only sharpen above the tolerance counts, so zero and negative values return false.
        return this.sharpen > 5.0E-4f;
    }

    public void setAlpha(float f) {
        this.alpha = f;
    }

    public void setHue(float f) {
        this.hue = f;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setLookupName(String str) {
        this.lookupName = str;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public float getContrast() {
        return this.contrast;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitives and the lookup string reference; curves and hsl are
        // then cloned so the copy gets its own nested objects.
        FilterProperty filterProperty = (FilterProperty) super.clone();
        filterProperty.curves = (CurvesToolValue) this.curves.clone();
        filterProperty.hsl = this.hsl.clone();
        return filterProperty;
    }

    public float getFade() {
        return this.fade;
    }

    public float getGrain() {
        return this.grain;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FilterProperty)) {
            return false;
        }
        FilterProperty filterProperty = (FilterProperty) obj;
        // The integer tint colors also go through the float tolerance, so in practice they must
        // match exactly.
        return Math.abs(this.brightness - filterProperty.brightness) < 5.0E-4f && Math.abs(this.contrast - filterProperty.contrast) < 5.0E-4f && Math.abs(this.hue - filterProperty.hue) < 5.0E-4f && Math.abs(this.saturation - filterProperty.saturation) < 5.0E-4f && Math.abs(this.warmth - filterProperty.warmth) < 5.0E-4f && Math.abs(this.green - filterProperty.green) < 5.0E-4f && Math.abs(this.fade - filterProperty.fade) < 5.0E-4f && Math.abs(this.highlight - filterProperty.highlight) < 5.0E-4f && Math.abs(this.shadow - filterProperty.shadow) < 5.0E-4f && Math.abs(this.vignette - filterProperty.vignette) < 5.0E-4f && Math.abs(this.grain - filterProperty.grain) < 5.0E-4f && Math.abs(this.sharpen - filterProperty.sharpen) < 5.0E-4f && Math.abs(this.shadowTint - filterProperty.shadowTint) < 5.0E-4f && Math.abs(this.highlightTint - filterProperty.highlightTint) < 5.0E-4f && Math.abs(this.shadowTintColor - filterProperty.shadowTintColor) < 5.0E-4f && Math.abs(this.highlightTintColor - filterProperty.highlightTintColor) < 5.0E-4f && Math.abs(this.alpha - filterProperty.alpha) < 5.0E-4f && Math.abs(this.fileGrain - filterProperty.fileGrain) < 5.0E-4f && this.curves.equals(filterProperty.curves) && this.hsl.equals(filterProperty.hsl) && isSameLookup(filterProperty);
    }

    public float getGreen() {
        return this.green;
    }

    public float getHighlight() {
        return this.highlight;
    }

    public float getHighlightTint() {
        return this.highlightTint;
    }

    public int getHighlightTintColor() {
        return this.highlightTintColor;
    }

    public ShiftSettings getHsl() {
        return this.hsl;
    }

    public float getHue() {
        return this.hue;
    }

    /** The filter's id (0 for no filter); same as getId. */
    public int getFilterId() {
        return getId();
    }

    public int getId() {
        return this.id;
    }

    public String getLookupName() {
        return this.lookupName;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public float getShadow() {
        return this.shadow;
    }

    public float getShadowTint() {
        return this.shadowTint;
    }

    public int getShadowTintColor() {
        return this.shadowTintColor;
    }

    public float getSharpen() {
        return this.sharpen;
    }

    public float getVignette() {
        return this.vignette;
    }

    public float getWarmth() {
        return this.warmth;
    }

    public boolean hasLookup() {
        return this.lookupName != null;
    }

    public boolean isEmpty() {
        // True when every adjustment is neutral and no lookup name is set.
        return isDefault() && this.hsl.isDefault() && this.lookupName == null;
    }

    public String toString() {
        return "FilterProperty{mId=" + this.id + ", mBrightness=" + this.brightness + ", mContrast=" + this.contrast + ", mHue=" + this.hue + ", mSaturation=" + this.saturation + ", mWarmth=" + this.warmth + ", mFade=" + this.fade + ", mHighlight=" + this.highlight + ", mShadow=" + this.shadow + ", mVignette=" + this.vignette + ", mGrain=" + this.grain + ", mSharpen=" + this.sharpen + ", mShadowTint=" + this.shadowTint + ", mHighlightTint=" + this.highlightTint + ", mShadowTintColor=" + this.shadowTintColor + ", mHighlightTintColor=" + this.highlightTintColor + ", mAlpha=" + this.alpha + ", mIsTimeEnabled=" + this.timeEnabled + ", mLookup=" + this.lookupName + ", mGreen=" + this.green + ", mFileGrain=" + this.fileGrain + ", mCurvesToolValue=" + this.curves + ", mHslProperty=" + this.hsl + '}';
    }
}
