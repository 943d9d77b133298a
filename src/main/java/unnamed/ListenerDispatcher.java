/*
 * Sends lifecycle and update events to the listener set held by AdListenerBase. Each dispatch
 * method gives forEachListener an action that calls the matching AdEventListener method.
 * dispatchUpdate wraps its three arguments in a ListenerUpdateAction.
 */
package unnamed;

import java.util.Set;

public final class ListenerDispatcher extends AdListenerBase {
    public ListenerDispatcher(Set set) {
        super(set);
    }

    public final void dispatchStart() {
        // The cast requires every member of the set to be an AdEventListener; any other type
        // throws ClassCastException.
        forEachListener(listener -> ((AdEventListener) listener).onStart());
    }

    public final void dispatchStop() {
        forEachListener(listener -> ((AdEventListener) listener).onStop());
    }

    public final void dispatchPause() {
        forEachListener(listener -> ((AdEventListener) listener).onPause());
    }

    public final void dispatchResume() {
        forEachListener(listener -> ((AdEventListener) listener).onResume());
    }

    public final void dispatchDestroy() {
        forEachListener(listener -> ((AdEventListener) listener).onDestroy());
    }

    public final void dispatchUpdate(UpdateInfo updateInfo, String str, String str2) {
        forEachListener(new ListenerUpdateAction(updateInfo, str, str2));
    }
}
