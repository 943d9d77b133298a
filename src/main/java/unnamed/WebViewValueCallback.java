/*
 * Forwards a WebView script result to the bridge. It keeps the result target, the WebView and a
 * fallback flag fixed at creation, and for each value passes them to the handler's delegate.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class WebViewValueCallback implements ValueCallback {

   public final WebBridge handler;
   public final ScriptResultTarget resultCallback;
   public final WebView webView;
   public final boolean useFallback;

   public WebViewValueCallback(WebBridge handler, ScriptResultTarget resultCallback, WebView webView, boolean useFallback) {
      this.handler = handler;
      this.resultCallback = resultCallback;
      this.webView = webView;
      this.useFallback = useFallback;
   }

   @Override
   public final void onReceiveValue(Object value) {
      // The value is cast to String, so any other non-null type throws ClassCastException.
      this.handler.delegate.handleResult(this.resultCallback, this.webView, (String) value, this.useFallback);
   }
}
