/*
 * Forwards each attach-to-window event to WebViewWrapper.onViewAttached with the stored wrapper,
 * the attached view, the stored target and the fixed value 10; detach events are ignored.
 */
package unnamed;

import android.view.View;

final class AttachStateListener implements View.OnAttachStateChangeListener {
    final WebViewWrapper owner;
    final AttachTarget target;

    AttachStateListener(WebViewWrapper wrapper, AttachTarget target) {
        this.owner = wrapper;
        this.target = target;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        WebViewWrapper.onViewAttached(this.owner, view, this.target, 10);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
