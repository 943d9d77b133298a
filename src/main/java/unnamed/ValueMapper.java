package unnamed;

public class ValueMapper {

    private float maxValue;

    private float minValue;
    private float minInput;

    private float rangeSize;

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
