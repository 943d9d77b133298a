/*
 * Sets the ad web view's playing state from the "start" and "stop" keys in the map; their values
 * are ignored.
 */
package unnamed;

import java.util.Map;

final class PlaybackCommandHandler implements EventHandler {
    @Override
    public final void handle(Object target, Map params) {
        AdWebView webView = (AdWebView) target;
        if (params.keySet().contains("start")) {
            webView.setPlaying(true);
        }

        // This is checked after "start", so a map with both keys leaves playback off.
        if (params.keySet().contains("stop")) {
            webView.setPlaying(false);
        }

    }
}
