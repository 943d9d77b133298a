package unnamed;

/**
 * Maps a zoom bar position to a zoom. Offset 0 is the low end of the range (the clip fitted), 50
 * the high end (the canvas filled) and -50 half the low end; positions in between are linear.
 */
public class ScaleCalculator {
    private float min = 1f;
    private float max = 2f;

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max > min ? max : min * 2f;
    }

    public float valueAt(int offset) {
        offset = Math.max(-50, Math.min(50, offset));
        if (offset >= 0) {
            return min + (max - min) * offset / 50f;
        }
        return min + (min / 2f) * offset / 50f;
    }

    public int toOffset(float value) {
        if (value >= min) {
            return Math.round((value - min) / (max - min) * 50f);
        }
        return Math.round((value - min) / (min / 2f) * 50f);
    }
}
