/*
 * Forwards global layout callbacks from a view's tree observer to a listener held only through a
 * WeakReference, so this wrapper does not keep the listener reachable. Once the listener has been
 * collected, the next callback unregisters the wrapper.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

final class WeakGlobalLayoutListener extends ViewTreeListenerBase implements ViewTreeObserver.OnGlobalLayoutListener {

    private final WeakReference listenerRef;

    public WeakGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        super(view);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected final void attach(ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @Override
    protected final void detach(ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.removeOnGlobalLayoutListener(this);
    }

    @Override
    public final void onGlobalLayout() {
        ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) this.listenerRef.get();
        // A listener passed in as null also takes the unregister branch on the first callback,
        // because the reference then yields null.
        if (listener != null) {
            listener.onGlobalLayout();
        } else {
            // the wrapped listener was collected, so stop listening
            unregister();
        }
    }
}
