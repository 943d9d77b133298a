package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The paths selected in the gallery lists, kept across reloads: a rebuilt list marks the items
 * whose paths are selected (test).
 */
public class SelectionStore implements Predicate<String> {

    /** When the gallery started loading in this process. */
    public static final long startTime = SystemClock.elapsedRealtime();

    private final Set<String> selectedPaths = new LinkedHashSet<>();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private String allSelectedPath;

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public boolean hasSelection() {
        return !selectedPaths.isEmpty() || allSelectedPath != null;
    }

    public void clear() {
        selectedPaths.clear();
        allSelectedPath = null;
    }

    /**
     * Flips the path's selection and returns its new state.
     */
    public boolean toggle(String path) {
        if (selectedPaths.remove(path)) {
            return false;
        }
        selectedPaths.add(path);
        return true;
    }

    /**
     * The "select everything" entry (a blank marker path) of list 0.
     */
    public void setAllSelected(String path, int listId, boolean selected) {
        allSelectedPath = selected ? path : null;
        if (!selected) {
            selectedPaths.remove(path);
        }
    }

    public void select(int listId, String path, int index) {
        selectedPaths.add(path);
    }

    public void deselect(int listId, String path, int index) {
        selectedPaths.remove(path);
    }

    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
    }

    @Override
    public boolean test(String path) {
        return path != null && (selectedPaths.contains(path) || path.equals(allSelectedPath));
    }
}
