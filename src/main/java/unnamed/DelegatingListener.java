/*
 * Forwards view attach, detach and destroy callbacks to a replaceable delegate and drops them
 * while none is set. All four methods lock the same instance, so a delegate swap cannot happen in
 * the middle of a forwarded call.
 */
package unnamed;

import android.view.View;

public final class DelegatingListener implements ViewLifecycleListener {

    private ViewLifecycleListener delegate;

    @Override public final synchronized void onViewAttached(View view) {
        if (delegate != null) {
            delegate.onViewAttached(view);
        }
    }

    @Override public final synchronized void onViewDetached() {
        if (delegate != null) {
            delegate.onViewDetached();
        }
    }

    /**
     * Passing null stops forwarding. A call that is already running finishes on the old delegate
     * first, because it holds the same lock.
     */
    public final synchronized void setDelegate(ViewLifecycleListener delegate) {
        this.delegate = delegate;
    }

    @Override public final synchronized void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }
}
