/*
 * Array helpers: a linear search that matches nulls by identity and other elements by equality,
 * plus membership, last-index and single-element lookups built on plain length checks.
 */
package unnamed;

import java.util.NoSuchElementException;

class ArraysKt extends ArrayUtilsKt {
    public static final <T> int indexOf(T[] array, T element) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        int i = 0;
        // Null is searched in its own loop so the equality check never gets a null element; the
        // first match wins, e.g. searching [a, null, a] for a returns 0.
        if (element == null) {
            int length = array.length;
            while (i < length) {
                if (array[i] == null) {
                    return i;
                }
                i++;
            }
        } else {
            int length2 = array.length;
            while (i < length2) {
                if (Intrinsics.areEqual(element, array[i])) {
                    return i;
                }
                i++;
            }
        }
        // Returned when nothing matches, including for an empty array; contains depends on this
        // being negative.
        return -1;
    }

    public static final <T> boolean contains(T[] array, T element) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        return indexOf(array, element) >= 0;
    }

    /**
     * Unlike single, gives null instead of throwing for zero or several elements.
     */
    public static <T> T singleOrNull(T[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        if (array.length == 1) {
            return array[0];
        }
        return null;
    }

    public static final <T> int getLastIndex(T[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // An empty array yields -1.
        return array.length - 1;
    }

    public static char single(char[] chars) {
        Intrinsics.checkNotNullParameter(chars, "<this>");
        int length = chars.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length == 1) {
            return chars[0];
        }
        throw new IllegalArgumentException("Array has more than one element.");
    }
}
