/*
 * Holds layout bookkeeping for one line of flex items: the index range, last item, sizes, offsets
 * and children. getStart and getSize both default to 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {
    int lineStart;
    int lineEnd;
    FlexItem lastItem;
    int[] offsets = null;
    int maxMain;
    int maxCross;
    int mainSize;
    int crossSize;
    int lineIndex;
    boolean wrapped;
    List<FlexItem> children = new ArrayList<>();
    int start = 0;
    public int getSize() {
        return size;
    }

    int size = 0;

    public int getStart() {
        return start;
    }
}
