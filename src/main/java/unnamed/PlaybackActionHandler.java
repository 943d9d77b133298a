/*
 * Pauses or resumes the AdWebView passed as obj according to the map's action entry; any other
 * action does nothing.
 */
package unnamed;

import java.util.Map;

final class PlaybackActionHandler implements EventHandler {

    @Override
    public final void handleAction(Object obj, Map map) {
        PlaybackControl control = (AdWebView) obj;
        String str = (String) map.get("action");
        if ("pause".equals(str)) {
            control.pause();
        } else if ("resume".equals(str)) {
            control.resume();
        }
    }
}
