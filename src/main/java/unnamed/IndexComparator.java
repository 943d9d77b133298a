/*
 * Orders string keys by their position in KeyOrder.ORDER; a key missing from that list gets index
 * -1 and so sorts before every listed key.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class IndexComparator implements Comparator {
    public static final IndexComparator INSTANCE = new IndexComparator();

    private IndexComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        List order = KeyOrder.ORDER;
        return order.indexOf(str) - order.indexOf(str2);
    }
}
