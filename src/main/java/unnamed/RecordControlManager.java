/*
 * Keeps one shared list of record-control listeners. addListener ignores a listener it already
 * holds, removeListeners drops all of them, and startListening calls onStart on each one. All
 * three lock the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners that are told when a recording is started, stopped from a control, and
 * completed.
 */
public class RecordControlManager {

    public interface Listener {
        void onStart();

        void onStop();

        void onComplete();
    }

    private static final RecordControlManager instance = new RecordControlManager();

    private final List<Listener> listeners = new ArrayList<>();

    public static RecordControlManager getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListeners() {
        listeners.clear();
    }

    public synchronized void startListening() {
        // Iterating a copy lets a listener add listeners during onStart without breaking the loop.
        // Listeners added this way are not called this round.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStart();
        }
    }
}
