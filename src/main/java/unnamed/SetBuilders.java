package unnamed;

import java.util.Comparator;

public class SetBuilders {
    SetBuilders(Marker marker) {
    }

    public static SetBuilder newSetBuilder(int i) {
        // The argument is ignored; HashSetBuilder always receives 8.
        return new HashSetBuilder(8);
    }

    public static SetBuilder newSortedSetBuilder(Comparator comparator) {
        return new SortedSetBuilder(comparator);
    }
}
