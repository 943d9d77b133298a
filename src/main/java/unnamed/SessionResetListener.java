/*
 * Ignores its target and params and resets the shared ad session.
 */
package unnamed;

import java.util.Map;

final class SessionResetListener implements EventHandler {
    @Override
    public final void handleEvent(Object target, Map map) {
        AdSessionManager.getInstance().resetSession();
    }
}
