/*
 * Passes the AdConfig item list to the ListDispatcher at most once. The flag is set only after
 * dispatch returns, so a throwing dispatch is retried on the next call.
 */
package unnamed;

import java.util.List;

public final class OnceListDispatcher {
    private final List items;
    private boolean dispatched;
    private final ListDispatcher dispatcher;

    public OnceListDispatcher(AdConfig config, ListDispatcher dispatcher) {
        this.items = config.items;
        this.dispatcher = dispatcher;
    }

    public final void dispatchOnce() {
        if (!dispatched) {
            dispatcher.dispatch(items);
            dispatched = true;
        }
    }
}
