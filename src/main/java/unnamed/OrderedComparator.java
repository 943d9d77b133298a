/*
 * Base class for comparators over raw Objects. wrap returns an existing OrderedComparator
 * unchanged and adapts any other Comparator, naturalOrder returns one shared instance, and
 * reverseOrder wraps this comparator in a reversed one.
 */
package unnamed;

import java.util.Comparator;

public abstract class OrderedComparator implements Comparator {
    protected OrderedComparator() {}

    public static OrderedComparator wrap(Comparator comparator) {
        return (comparator instanceof OrderedComparator) ? (OrderedComparator) comparator : new WrappingComparator(comparator);
    }

    public static OrderedComparator naturalOrder() {
        return NaturalComparator.INSTANCE;
    }

    @Override
    public abstract int compare(Object o1, Object o2);

    public OrderedComparator reverseOrder() {
        return new ReversedComparator(this);
    }
}
