/*
 * Packages a host, a pair, a request and a callback so a dispatch can run later as a Runnable.
 * When run, it reads the pair as an Integer and a PeriodKey and hands all four to the EventRelay
 * built from the host's dispatcher.
 */
package unnamed;

import android.util.Pair;

public final class DeferredRunnable implements Runnable {
    public final EventHost host;
    public final Pair pair;
    public final LoadRequest request;
    public final LoadCallback callback;

    public DeferredRunnable(EventHost host, Pair pair, LoadRequest request, LoadCallback callback) {
        this.host = host;
        this.pair = pair;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        EventHost host = this.host;
        Pair pair = this.pair;
        LoadRequest request = this.request;
        LoadCallback callback = this.callback;
        // The casts throw ClassCastException if the pair's first is not an Integer or its second
        // is not a PeriodKey.
        EventRelay.from(host.dispatcher).dispatch(((Integer) pair.first).intValue(), (PeriodKey) pair.second, request, callback);
    }
}
