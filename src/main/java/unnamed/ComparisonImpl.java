/*
 * Implements a comparison whose result so far is equal, so signum gives 0. Each compare method
 * computes a sign from its two inputs and turns it into Comparison's less, greater or equal result
 * through fromSign.
 */
package unnamed;

import java.util.Comparator;

final class ComparisonImpl extends Comparison {
    @Override
    public final int signum() {
        return 0;
    }

    @Override
    public final Comparison compareInts(int left, int right) {
        int sign;
        if (left < right) {
            sign = -1;
        } else {
            sign = 0;
            if (left > right) {
                sign = 1;
            }
        }

        return fromSign(sign);
    }

    @Override
    public final Comparison compareWith(Object left, Object right, Comparator comparator) {
        return fromSign(comparator.compare(left, right));
    }

    @Override
    public final Comparison compareBooleans(boolean left, boolean right) {
        return fromSign(BooleanCompare.compareBooleans(left, right));
    }

    @Override
    public final Comparison compareBooleansDefault(boolean left, boolean right) {
        return fromSign(BooleanCompare.compareBooleans(left, right));
    }

    /**
     * Only the sign matters: any negative value maps to less, any positive value to greater and
     * zero to equal, so a comparator result of -7 still gives less.
     */
    static final Comparison fromSign(int sign) {
        Comparison comparison;
        if (sign < 0) {
            comparison = Comparison.less();
        } else if (sign > 0) {
            comparison = Comparison.greater();
        } else {
            comparison = Comparison.equal();
        }

        return comparison;
    }

    ComparisonImpl() {
        super(null);
    }
}
