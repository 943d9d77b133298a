/*
 * A stateless singleton event handler: when invoked with an AdWebView, it logs a debug line and
 * makes that view's overlay visible, ignoring the map argument.
 */
package unnamed;

import java.util.Map;

public final class PolicyOverlayHandler implements EventHandler {

    public static final PolicyOverlayHandler INSTANCE = new PolicyOverlayHandler();

    private PolicyOverlayHandler() {
    }

    @Override
    public final void handle(Object object, Map map) {
        AdWebView adWebView = (AdWebView) object;
        AdsLogger.logDebug("Show native ad policy validator overlay.");
        // 0 is View.VISIBLE; an object that is not an AdWebView fails the cast above with
        // ClassCastException.
        adWebView.getOverlayView().setVisibility(0);
    }
}
