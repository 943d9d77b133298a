/*
 * Lets a click through only once and gates impression and media tracking on that click. Until
 * handleClick has run, onShown and onMediaEvent do nothing; after it, they forward to their
 * trackers on every call.
 */
package unnamed;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceClickListener implements ClickTracker {
    final AtomicBoolean clicked;
    private final SessionStore2 impressionTracker;
    private final TokenStore viewability;
    private final RequestFactory2 mediaTracker;
    private final ProfileData presenter;
    private final ClickHandler clickHandler;

    OnceClickListener(final SessionStore2 impressionTracker, final TokenStore viewability, final RequestFactory2 mediaTracker, final ProfileData presenter, final ClickHandler clickHandler) {
        clicked = new AtomicBoolean(false);
        this.impressionTracker = impressionTracker;
        this.viewability = viewability;
        this.mediaTracker = mediaTracker;
        this.presenter = presenter;
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onShown() {
        if (clicked.get()) {
            impressionTracker.recordImpression();
        }
    }

    @Override
    public final void onMediaEvent() {
        if (clicked.get()) {
            viewability.track();
            mediaTracker.track();
        }
    }

    @Override
    public final synchronized void handleClick(View view) {
        // compareAndSet flips the flag from false to true for exactly one caller, so clickHandler
        // and presenter run at most once per instance; later clicks return here.
        if (!clicked.compareAndSet(false, true)) return;
        clickHandler.handle();
        presenter.onViewClicked(view);
    }

}
