/*
 * On playback completion, ignores the reported values and tells the owner's ad web view that
 * playback ended, if one is set.
 */
package unnamed;

public final class MediaStateForwarder implements PlaybackListener {
    public final WebViewHost owner;
    
    public MediaStateForwarder(final WebViewHost owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onPlaybackCompleted(final boolean flag, final int value, final String text, final String extra) {
        final AdWebView webView = this.owner.adWebView;
        if (webView != null) {
            webView.notifyPlaybackEnded();
        }
    }
}
