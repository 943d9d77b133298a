/*
 * Orders values opposite to a wrapped comparator by calling it with the arguments swapped. Asking
 * it for reversed returns the wrapped comparator itself instead of adding another layer.
 */
package unnamed;

import java.io.Serializable;

/**
 * 定义了与另一个顺序比较器相反的排序。
 */
final class ReverseOrdering extends OrderedComparator implements Serializable {

    ReverseOrdering(OrderedComparator forward) {
        this.forward = forward;
    }

    @Override
    public final OrderedComparator reversed() {
        return forward;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        return forward.compare(obj2, obj1);
    }

    @Override
    public final boolean equals(Object a) {
        if (a == this) {
            return true;
        }
        if (a instanceof ReverseOrdering) {
            ReverseOrdering b2 = (ReverseOrdering) a;
            // Two reversals are equal when their wrapped comparators are equal.
            return forward.equals(b2.forward);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is negated so that it usually differs from the wrapped comparator's hash.
        return -forward.hashCode();
    }

    @Override
    public final String toString() {
        return forward.toString().concat(".reverse()");
    }

    final OrderedComparator forward;

}
