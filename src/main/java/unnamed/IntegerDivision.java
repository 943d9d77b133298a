/*
 * Divides an integer by the fixed divisor 8 and rounds the quotient by a RoundingMode. It
 * truncates first and returns at once when the division is exact; otherwise the mode, the sign and
 * the size of the remainder decide whether to step the quotient one unit away from zero.
 */
package unnamed;

import java.math.RoundingMode;

public final class IntegerDivision {

    // Always divides by 8; the second argument is not used.
    public static int divide(int p, int q, RoundingMode mode) {
        // Dereferences the mode so a null mode fails with NullPointerException before any
        // arithmetic.
        mode.getClass();
        int div = p / 8;
        // The remainder takes the sign of p, e.g. p = -13 gives div = -1 and rem = -5.
        int rem = p - (8 * div);

        if (rem == 0) {
            return div;
        }

        boolean increment;
        // The sign bit of p ^ 8 is p's own sign bit, so shifting it yields -1 for negative p and 0
        // otherwise, making signum -1 or 1.
        int signum = 1 | ((p ^ 8) >> (Integer.SIZE - 1));
        
        switch (mode) {
            case UNNECESSARY:
                // Execution only reaches here with a nonzero remainder, so UNNECESSARY always
                // throws.
                if (rem != 0) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                increment = false;
                break;
            case DOWN:
                increment = false;
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = signum > 0;
                break;
            case FLOOR:
                increment = signum < 0;
                break;
            case HALF_EVEN:
            case HALF_DOWN:
            case HALF_UP:
                int absRem = Math.abs(rem);
                // Gives |rem| minus (8 - |rem|): zero at exactly half, positive above it. For p =
                // 12 it is 0 and the odd quotient 1 rounds to 2 under HALF_EVEN; for p = -13 it is
                // 2, giving -2.
                int cmpRemToHalfDivisor = absRem - (Math.abs(8) - absRem);
                if (cmpRemToHalfDivisor == 0) {
                    increment = (mode == RoundingMode.HALF_UP) || (mode == RoundingMode.HALF_EVEN & ((div & 1) != 0));
                } else {
                    increment = cmpRemToHalfDivisor > 0;
                }
                break;
            default:
                throw new AssertionError();
        }
        
        if (increment) {
            return div + signum;
        } else {
            return div;
        }
    }
}
