package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cells of the main seek bar and, for each clip index, the positions of its cells.
 */
public class ResultData {
    public List<CellItem> items = new ArrayList<>();
    public Map<Integer, List<Integer>> indexMap = new TreeMap<>();
}
