/*
 * Listener registry over a given set; notifyListeners is synchronized and hands the base class a
 * callback that casts a listener to NotificationListener and calls onNotification.
 */
package unnamed;

import java.util.Set;

public final class ListenerNotifier extends ListenerRegistry {
    public ListenerNotifier(Set set) {
        super(set);
    }

    public final synchronized void notifyListeners() {
        notifyListeners(listener -> ((NotificationListener) listener).onNotification());
    }
}
