/*
 * Turns JavaScript on for the given WebView when it is off, then attaches the view to the bridge
 * with scripting enabled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public final class JavascriptWebView extends WebViewBridge {
    @SuppressLint("SetJavaScriptEnabled")
    public JavascriptWebView(WebView webView) {
        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        attachWebView(webView);
    }
}
