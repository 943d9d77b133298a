/*
 * Forwards overlay lifecycle events to an optional delegate and also tells an AdWebView when the
 * overlay is shown or finished. Start and stop are dropped, and resume and pause reach the
 * delegate only.
 */
package unnamed;

final class DelegatingListener2 implements OverlayListener {
    private final AdWebView listener;
    private final OverlayListener delegate;

    public DelegatingListener2(AdWebView listener, OverlayListener delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public final void onFinished(int errorCode) {
        OverlayListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onFinished(errorCode);
        }
        // Runs after the delegate, and also when no delegate was given, so the web view hears of
        // the finish either way.
        listener.handleOverlayFinished();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResume() {
        OverlayListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public final void onPause() {
        OverlayListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onShown() {
        OverlayListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onShown();
        }
        // Same order as onFinished: the delegate first, then the web view.
        listener.handleOverlayShown();
    }
}
