/*
 * Adapter that forwards every logged event to the wrapped sink and reports that sink's identity
 * hash as its own.
 */
package unnamed;

import android.os.Bundle;

final class SessionEventListener extends EventListenerBase {

    private final EventSink2 listener;

    SessionEventListener(EventSink2 sink) {
        this.listener = sink;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle, long timestamp) {
        this.listener.onEvent(origin, name, bundle, timestamp);
    }

    @Override
    public final int identityHash() {
        // Two listeners that wrap the same sink therefore report the same hash.
        return System.identityHashCode(this.listener);
    }
}
