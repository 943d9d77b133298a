package unnamed;

import java.math.BigDecimal;

/**
 * A time read in seconds (a stream's start or duration) turned into a whole count of a smaller
 * unit by decimal arithmetic, so that 9999.9 s scaled by 1,000,000 gives exactly 9,999,900,000 µs.
 */
public class TimeOffset {
    private BigDecimal value;

    public TimeOffset(double seconds) {
        this.value = new BigDecimal(Double.toString(seconds));
    }

    public TimeOffset scaleBy(long factor) {
        this.value = this.value.multiply(BigDecimal.valueOf(factor));
        return this;
    }

    public long getValue() {
        return this.value.longValue();
    }
}
