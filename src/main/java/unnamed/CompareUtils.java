package unnamed;

/** Equality of the matrices and values the panels compare (clip snapshots against the clip). */
public final class CompareUtils {
    private static final float EPSILON = 1e-5f;

    private CompareUtils() {
    }

    /** Same length and every value within 1e-5; two nulls are equal. */
    public static boolean isEqual(float[] a, float[] b) {
        if (a == b) return true;
        if (a == null || b == null || a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > EPSILON) return false;
        }
        return true;
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) <= EPSILON;
    }
}
