package unnamed;

import java.util.Set;

class SetsKt2 extends SetsKt {
    /**
     * Always returns the same shared empty-set object.
     */
    public static final <T> Set<T> emptySet() {
        return EmptySet.INSTANCE;
    }

    /**
     * Returns the empty set for an empty set, a single-element set for a set of one element,
     * and this set otherwise.
     */
    public static final <T> Set<T> simplifySet(Set<? extends T> $this$simplify) {
        Intrinsics.checkNotNullParameter($this$simplify, "<this>");
        Set<T> result;
        switch($this$simplify.size()) {
            case 0:
                result = SetsKt2.emptySet();
                break;
            case 1:
                result = SetsKt.setOf($this$simplify.iterator().next());
                break;
            // Sets of two or more are returned as the same instance, so the result and the input
            // are one object.
            default:
                result = (Set<T>)$this$simplify;
        }

        return result;
    }
}
