package unnamed;

public class ValueMapper {

    private float maxValue;

    private float minValue;
    private float minInput;

    private float rangeSize;

    /** A mapper from a 0-100 bar to a range set later with setRange. */
    public ValueMapper() {
        this(1f, 0f, 0f, 100f);
    }

    /** The bar (0..rangeSize) maps linearly onto min..max (see map). */
    public void setRange(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
        this.minInput = min;
    }

    /** The value at bar position progress (0..rangeSize), rounded to one decimal. */
    public float map(int progress) {
        float p = Math.min(rangeSize, Math.max(progress, 0));
        float value = minValue + (maxValue - minValue) * p / rangeSize;
        return Math.round(value * 10) / 10f;
    }

    public ValueMapper(float maxValue, float minValue, float minInput, float rangeSize) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.minInput = minInput;
        this.rangeSize = rangeSize;
    }

    /**
     * Input is clamped to minInput..maxValue. With min 0, max 10 and rangeSize 200, distance 5
     * gives 100 + 50 = 150.
     */
    public float toPosition(float distance) {
        float clampDistance = Math.min(maxValue, Math.max(distance, minInput));
        return this.rangeSize / 2 + Math.round(this.rangeSize / 2
                * (clampDistance - minValue) / (maxValue - minValue));
    }
    public float toValue(float position) {
        float clampPos = Math.min(rangeSize, Math.max(position, 0));
        // Equal maxValue and minValue make this divide by zero.
        float rawValue = minValue + (maxValue - minValue) / (rangeSize / 2) * (clampPos - rangeSize / 2);
        // Rounds to one decimal place, so position 150 maps back to 5.0 in the example above.
        return Math.round(rawValue * 10) * 0.1f;
    }

}
