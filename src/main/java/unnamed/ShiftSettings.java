/*
 * Stores eight three-value shifts in separate arrays, which Gson serializes under the keys HSL_0
 * to HSL_7. The shifts are reached by index through all(), whose order fixes what each index
 * means. setShift, reset and copyFrom write into the existing arrays rather than replacing them,
 * so arrays returned by the getters reflect later changes.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The HSL adjustment of a filter: for each of eight colour anchors (red, orange, yellow, green,
 * aqua, blue, purple, magenta) a shift {hue offset, saturation factor, lightness factor}. The
 * default {0, 1, 1} leaves the colour as it is. SelectiveColorFilter sends each to its uniform.
 */
public class ShiftSettings implements Cloneable, Serializable {
    /**
     * Each field starts with its own clone of this array, so writing into one anchor never touches
     * the defaults or any other anchor.
     */
    private static final float[] DEFAULT = {0f, 1f, 1f};

    @SerializedName("HSL_0")
    private float[] red = DEFAULT.clone();
    @SerializedName("HSL_1")
    private float[] orange = DEFAULT.clone();
    @SerializedName("HSL_2")
    private float[] yellow = DEFAULT.clone();
    @SerializedName("HSL_3")
    private float[] green = DEFAULT.clone();
    @SerializedName("HSL_4")
    private float[] aqua = DEFAULT.clone();
    @SerializedName("HSL_5")
    private float[] blue = DEFAULT.clone();
    @SerializedName("HSL_6")
    private float[] purple = DEFAULT.clone();
    @SerializedName("HSL_7")
    private float[] magenta = DEFAULT.clone();

    /**
     * Builds a new outer array on each call, but its entries are the field arrays themselves, so a
     * write through an entry changes this object.
     */
    private float[][] all() {
        return new float[][]{red, orange, yellow, green, aqua, blue, purple, magenta};
    }

    public float[] getRedShift() { return red; }
    public float[] getOrangeShift() { return orange; }
    public float[] getYellowShift() { return yellow; }
    public float[] getGreenShift() { return green; }
    public float[] getAquaShift() { return aqua; }
    public float[] getBlueShift() { return blue; }
    public float[] getPurpleShift() { return purple; }
    public float[] getMagentaShift() { return magenta; }

    /** The shift of anchor index (0 red .. 7 magenta). */
    public float[] getShift(int index) {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return all()[index];
    }

    /** Sets anchor index's shift (copied; must hold three values). */
    public void setShift(int index, float[] shift) {
        // Only the first three values are copied. A longer source has its extra values ignored,
        // and a shorter one makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(shift, 0, all()[index], 0, 3);
    }

    private static boolean isDefault(float[] v) {
        // A null anchor counts as default. For example, {0.0003, 1, 1} is default, but {0.001, 1,
        // 1} is not, because 0.001 exceeds 5.0E-4.
        return v == null || (Math.abs(v[0] - DEFAULT[0]) < 5.0E-4f
                && Math.abs(v[1] - DEFAULT[1]) < 5.0E-4f
                && Math.abs(v[2] - DEFAULT[2]) < 5.0E-4f);
    }

    public boolean isDefault() {
        for (float[] v : all()) {
            if (!isDefault(v)) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        for (float[] v : all()) {
            System.arraycopy(DEFAULT, 0, v, 0, 3);
        }
    }

    public void copyFrom(ShiftSettings other) {
        if (other == null) {
            // A null source resets this object to defaults instead of failing.
            reset();
            return;
        }
        float[][] mine = all();
        float[][] theirs = other.all();
        for (int i = 0; i < mine.length; i++) {
            // A null anchor on the other side is copied in as {0, 1, 1}.
            System.arraycopy(theirs[i] == null ? DEFAULT : theirs[i], 0, mine[i], 0, 3);
        }
    }

    @Override
    public ShiftSettings clone() {
        // The copy is built through a new instance and copyFrom, so it owns its eight arrays
        // instead of sharing them with this object.
        ShiftSettings copy = new ShiftSettings();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShiftSettings)) {
            return false;
        }
        float[][] mine = all();
        float[][] theirs = ((ShiftSettings) o).all();
        for (int i = 0; i < mine.length; i++) {
            for (int j = 0; j < 3; j++) {
                // Two values closer than 5.0E-4 count as equal, so tiny float drift from sliders
                // does not make settings differ.
                if (Math.abs(mine[i][j] - theirs[i][j]) > 5.0E-4f) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(all());
    }

    @Override
    public String toString() {
        // The output reads like ShiftSettings[[0.0, 1.0, 1.0], [0.0, 1.0, 1.0], ...], listing the
        // anchors from red to magenta.
        return "ShiftSettings" + Arrays.deepToString(all());
    }
}
