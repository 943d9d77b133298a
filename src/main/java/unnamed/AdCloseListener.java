/*
 * Forwards each ad-closed event to the close listener the wrapped AdWebView holds at that moment,
 * and does nothing when it holds none.
 */
package unnamed;

public final class AdCloseListener implements CloseListener {

    public final AdWebView view;

    public AdCloseListener(AdWebView adWebView) {
        this.view = adWebView;
    }

    @Override
    public final void onAdClosed() {
        AdWebView adWebView = this.view;
        if (adWebView.getCloseListener() != null) {
            adWebView.getCloseListener().onAdClosed();
        }
    }
}
