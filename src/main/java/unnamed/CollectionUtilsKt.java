/*
 * Helpers that turn an array into an Object[], copying it unless reuse is allowed and its runtime
 * class is exactly Object[], and that wrap one element in an immutable one-element list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

class CollectionUtilsKt {
    public static final <T> Object[] toObjectArray(T[] array, boolean mayReuse) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // only an exact Object[] may be returned as is
        if (!mayReuse || !Intrinsics.areEqual(array.getClass(), Object[].class)) {
            // A String[] is copied even when mayReuse is true, because storing a non-String into
            // it through an Object[] reference would throw ArrayStoreException.
            Object[] copyOf = Arrays.copyOf(array, array.length, Object[].class);
            Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, this.size, Array<Any?>::class.java)");
            return copyOf;
        }
        return array;
    }

    public static <T> List<T> listOfSingle(T element) {
        List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }
}
