/*
 * Orders Integer values ascending by difference, with -1 placed before every other value.
 */
package unnamed;

import java.util.Comparator;

public final class IntIdComparator implements Comparator {
    public static final IntIdComparator INSTANCE = new IntIdComparator();

    private IntIdComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        int mode = IdOrdering.mode;
        // -1 sorts first even ahead of smaller numbers: [3, -5, -1] sorts to [-1, -5, 3]. Two -1
        // values compare equal.
        return ((Integer) first).intValue() == -1 ? (((Integer) second).intValue() == -1 ? 0 : -1) : (((Integer) second).intValue() == -1 ? 1 : ((Integer) first).intValue() - ((Integer) second).intValue());
    }
}
