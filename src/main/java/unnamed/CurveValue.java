package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tone curve of the curves tool (luminance, red, green or blue): the output level (0..100)
 * at five input points, blacks, shadows, midtones, highlights and whites (inputs 0, 25, 50, 75,
 * 100). The default curve is the identity.
 */
public class CurveValue implements Cloneable, Serializable {
    @SerializedName("CV_0")
    public float blacksLevel = 0f;
    @SerializedName("CV_1")
    public float shadowsLevel = 25f;
    @SerializedName("CV_2")
    public float midtonesLevel = 50f;
    @SerializedName("CV_3")
    public float highlightsLevel = 75f;
    @SerializedName("CV_4")
    public float whitesLevel = 100f;

    public boolean isDefault() {
        return Math.abs(blacksLevel) < 1e-5f && Math.abs(shadowsLevel - 25f) < 1e-5f
                && Math.abs(midtonesLevel - 50f) < 1e-5f && Math.abs(highlightsLevel - 75f) < 1e-5f
                && Math.abs(whitesLevel - 100f) < 1e-5f;
    }

    public void reset() {
        blacksLevel = 0f;
        shadowsLevel = 25f;
        midtonesLevel = 50f;
        highlightsLevel = 75f;
        whitesLevel = 100f;
    }

    /** The five output levels from blacks to whites. */
    public float[] getLevels() {
        return new float[]{blacksLevel, shadowsLevel, midtonesLevel, highlightsLevel, whitesLevel};
    }

    /**
     * The curve sampled at 256 inputs (outputs 0..1), linearly between the five points: a lookup
     * table for a shader.
     */
    public float[] toLookup() {
        float[] levels = getLevels();
        float[] table = new float[256];
        for (int i = 0; i < 256; i++) {
            float x = i / 255f * 4f;
            int segment = Math.min(3, (int) x);
            float t = x - segment;
            float value = levels[segment] + (levels[segment + 1] - levels[segment]) * t;
            table[i] = Math.max(0f, Math.min(1f, value / 100f));
        }
        return table;
    }

    @Override
    public CurveValue clone() {
        try {
            return (CurveValue) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurveValue)) {
            return false;
        }
        float[] a = getLevels();
        float[] b = ((CurveValue) o).getLevels();
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > 1e-5f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(getLevels());
    }
}
