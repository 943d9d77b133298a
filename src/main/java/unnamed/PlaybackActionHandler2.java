/*
 * Casts the handler object to AdWebView and runs one playback command, chosen by which key the map
 * holds. It checks start, then stop, then cancel; map values are ignored and only the first
 * matching key acts.
 */
package unnamed;

import java.util.Map;

final class PlaybackActionHandler2 implements EventHandler
{
    @Override
    public final void handle(Object webViewObj, Map map)
    {
        AdWebView adWebView = (AdWebView) webViewObj;
        if(map.keySet().contains("start"))
        {
            adWebView.getPlaybackController().start();
        }
        else if(map.keySet().contains("stop"))
        {
            adWebView.getPlaybackController().stop();
        }
        else if(map.keySet().contains("cancel"))
        {
            adWebView.getPlaybackController().cancel();
        }
    }
}
