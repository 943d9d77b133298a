/*
 * Holds a mutable grain setting that Gson stores under short JSON keys. It copies, compares and
 * hashes by value, and treats intensities closer than 5.0E-4 as equal.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The film-grain part of a photo filter: on or off, its kind (grain mode 0 fine, 1 coarse) and
 * strength (0..1). A grain of strength 0 or switched off leaves the picture as it is.
 */
public class GrainFilter implements Cloneable, Serializable {
    /**
     * Saved JSON uses these SerializedName keys, not the field names.
     */
    @SerializedName("GF_0")
    private boolean enabled;
    @SerializedName("GF_1")
    private int grainMode;
    @SerializedName("GF_2")
    private float intensity;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getGrainMode() {
        return grainMode;
    }

    public void setGrainMode(int grainMode) {
        this.grainMode = grainMode;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        // Clamped to 0..1: 1.4 is stored as 1 and -0.2 as 0.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    public boolean isDefault() {
        return !enabled || intensity < 5.0E-4f;
    }

    @Override
    public GrainFilter clone() {
        // Copies the fields directly, so the copy keeps the stored intensity without passing
        // through the clamp.
        GrainFilter copy = new GrainFilter();
        copy.enabled = enabled;
        copy.grainMode = grainMode;
        copy.intensity = intensity;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GrainFilter)) {
            return false;
        }
        GrainFilter g = (GrainFilter) o;
        // Intensities that differ by less than 5.0E-4 count as equal, the same threshold isDefault
        // uses.
        return enabled == g.enabled && grainMode == g.grainMode && Math.abs(intensity - g.intensity) < 5.0E-4f;
    }

    @Override
    public int hashCode() {
        // Intensity is left out so that objects equal within the tolerance still hash alike.
        return (enabled ? 1 : 0) + 31 * grainMode;
    }

    @Override
    public String toString() {
        return "GrainFilter{enabled=" + enabled + ", mode=" + grainMode + ", intensity=" + intensity + "}";
    }
}
