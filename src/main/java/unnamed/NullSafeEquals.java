/*
 * Equality test where two nulls are equal and null never equals non-null.
 */
package unnamed;

public final class NullSafeEquals {
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }
}
