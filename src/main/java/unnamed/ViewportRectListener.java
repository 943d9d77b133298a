/*
 * Forwards each viewport change of an ad web view to its position tracker, passing the bounds'
 * left and top and false as the third argument.
 */
package unnamed;

import android.graphics.Rect;

public final class ViewportRectListener implements VideoPositionListener {
    public final AdWebView host;

    public ViewportRectListener(AdWebView adWebView) {
        this.host = adWebView;
    }

    @Override // unnamed.VideoPositionListener
    public final void onChanged(ViewportEvent viewportEvent) {
        AdWebView adWebView = this.host;
        Rect rect = viewportEvent.bounds;
        adWebView.getPositionTracker().updatePosition(rect.left, rect.top, false);
    }
}
