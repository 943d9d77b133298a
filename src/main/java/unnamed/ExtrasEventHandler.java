/*
 * Handles an event's parameter map by passing its "extras" string and an expiry time to the
 * inspector manager; a null map, or one without "extras", is ignored.
 */
package unnamed;

import java.util.Map;

public final class ExtrasEventHandler implements EventHandler {
    private final InspectorManager inspectorManager;

    public ExtrasEventHandler(InspectorManager inspectorManager) {
        AnalyticsProvider.checkNotNull(inspectorManager, "The Inspector Manager must not be null");
        this.inspectorManager = inspectorManager;
    }


    @Override
    public final void handle(Object object, Map map) {
        if (map == null) {
            return;
        }
        if (map.containsKey("extras")) {
            // Long.MAX_VALUE stays when "expires" is missing or is not a number; for example
            // "soon" fails to parse and the default is kept.
            long expires = Long.MAX_VALUE;
            if (map.containsKey("expires")) {
                try {
                    String expiresString = (String) map.get("expires");
                    expires = Long.parseLong(expiresString);
                } catch (NumberFormatException unused) {
                    // ignored
                }
            }
            String extras = (String) map.get("extras");
            inspectorManager.putExtras(extras, expires);
        }
    }
}
