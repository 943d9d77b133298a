/*
 * Weak reference that takes a WebView, so holding it doesn't stop the WebView from being
 * garbage-collected.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class WebViewWeakReference extends WeakReference {
    public WebViewWeakReference(WebView referent) {
        super(referent);
    }
}
