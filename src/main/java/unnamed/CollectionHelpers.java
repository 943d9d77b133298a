/*
 * Small Kotlin-style array and list helpers that check non-null arguments and results through
 * Intrinsics.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

class CollectionHelpers {

    public static final <T> Object[] copyToObjectArray(T[] array, boolean reuseIfObjectArray) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // Reuse needs both the flag and a runtime class of exactly Object[]; a String[] passed
        // with true is still copied into a new Object[] of the same length.
        if (reuseIfObjectArray && Intrinsics.areEqual(array.getClass(), Object[].class)) {
            return array;
        }
        Object[] copyOf = Arrays.copyOf(array, array.length, Object[].class);
        Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, this.size, Array<Any?>::class.java)");
        return copyOf;
    }

    public static <T> List<T> singletonListOf(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }

}
