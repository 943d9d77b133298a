/*
 * Handles an event by resetting the ad store and then the paid-event store for the host's context;
 * an IOException is reported, and if the first reset throws, the second one is skipped.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

final class ResetPaidHandler implements EventHandler {
    @Override
    public final void handle(Object host, Map params) {
        WebViewHost webViewHost = (WebViewHost)host;

        try {
            AdStorage.getInstance(webViewHost.getContext()).reset();
            PaidEventStore.getInstance(webViewHost.getContext()).reset();
        }
        catch(IOException exception) {
            ContextProvider.getInstance().reportError(exception, "DefaultGmsgHandlers.ResetPaid");
        }
    }
}
