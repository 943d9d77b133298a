/*
 * Keeps each listener paired with the executor that must deliver its notifications and fans out a
 * callback to all of them. Registration from a set of ContextualLoader objects and direct
 * additions both go into one map, and all access is synchronized on the registry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A registry for managing listeners along with the executors used to dispatch notifications for each listener.
 */
public class ListenerRegistry {
    /**
     * Listener to Executor. Adding a listener that is already present replaces its executor rather
     * than adding a second entry.
     */
    protected final Map listeners = new HashMap();

    protected ListenerRegistry(Set set) {
        registerAll(set);
    }

    public final synchronized void register(ContextualLoader registration) {
        addListener(registration.listener, registration.executor);
    }

    public final synchronized void addListener(Object listener, Executor executor) {
        this.listeners.put(listener, executor);
    }

    public final synchronized void registerAll(Set set) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            register((ContextualLoader) it.next());
        }
    }

    /**
     * Each listener gets its own ListenerDispatch on its own executor, so delivery is asynchronous
     * and follows HashMap iteration order, not registration order.
     */
    protected final synchronized void notifyListeners(ListenerCallback callback) {
        for (Map.Entry entry : (Set<Map.Entry>) this.listeners.entrySet()) {
            Object key = entry.getKey();
            ((Executor) entry.getValue()).execute(new ListenerDispatch(callback, key));
        }
    }
}
