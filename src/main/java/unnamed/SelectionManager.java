/*
 * Process-wide set of selected integer ids with a list view for callers. Each add deduplicates
 * through a HashSet and then rebuilds the list from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectionManager {
    /**
     * Rebuilt on each addId; order follows HashSet iteration, not the order ids were added.
     */
    private volatile List<Integer> selectedIds;
    private final HashSet<Integer> idSet = new HashSet<>();

    private SelectionManager() {}

    private static class Holder {
        /**
         * Created the first time getInstance runs, through class loading of the holder.
         */
        private static final SelectionManager INSTANCE = new SelectionManager();
    }

    public static SelectionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addId(int id) {
        idSet.add(id);
        selectedIds = new ArrayList<>(idSet);
    }

    public void clearIds() {
        if (selectedIds != null) {
            // Clears the list in place, so a list handed out earlier by getIds becomes empty too.
            selectedIds.clear();
        }
        idSet.clear();
    }

    public List<Integer> getIds() {
        // Before any addId this creates and keeps an empty list.
        if (null == selectedIds) {
            selectedIds = new ArrayList<>();
        }
        return selectedIds;
    }

    /**
     * 0 when no list exists yet, without creating one.
     */
    public int getCount() {
        return selectedIds == null ? 0 : selectedIds.size();
    }
}
