package unnamed;

public final class ObjectUtils extends ObjectUtilsBase {

    /**
     * Compare two objects for equality; returns {@code true} if the objects
     * are equal, {@code false} if they are not. Identical references are
     * equal; otherwise a {@code null} first object is unequal and
     * {@link Object#equals(Object)} decides.
     *
     * @param a the first object to compare
     * @param b the second object to compare
     * @return whether the first object is equal to the second object
     */
    public static boolean isEqual(Object a, Object b) {
        // isEqual(null, null) is true, isEqual(null, x) is false for any non-null x, and otherwise
        // a's equals decides.
        return a == b || (a != null && a.equals(b));
    }
}
