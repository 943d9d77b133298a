/*
 * Provides the API 21 web view factory, which builds platform web objects directly and passes null
 * to the base constructor. The six-argument WebResourceResponse constructor it calls, which takes
 * status and headers, exists only from API 21, matching the TargetApi annotation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

@TargetApi(21)
public class LegacyWebViewFactory extends WebViewFactoryBase {

    public LegacyWebViewFactory() {
        super(null);
    }

    @Override // unnamed.WebViewFactoryBase
    public final int getThemeRes() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }

    @Override // unnamed.WebViewFactoryBase
    public final CookieManager getCookieManager(Context context) {
        AdLogger.checkInitialized();
        // When this check is true, no cookie manager is returned, so callers must handle null.
        if (CrashReporter.isDisabled()) {
            return null;
        }
        // CookieManager.getInstance can throw, so any Throwable is logged, reported with a
        // location tag and turned into null instead of propagating.
        try {
            return CookieManager.getInstance();
        } catch (Throwable th) {
            AdsLogger.logErrorWithThrowable("Failed to obtain CookieManager.", th);
            AdLogger.getReporter().reportException(th, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override // unnamed.WebViewFactoryBase
    public final WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map responseHeaders, InputStream data) {
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    @Override // unnamed.WebViewFactoryBase
    public final WebViewWrapper createWebViewWrapper(AdWebView adWebView, WebViewSettings webViewSettings, boolean z, WebViewChromeClient webViewChromeClient) {
        return new WebViewImpl(adWebView, webViewSettings, z, webViewChromeClient);
    }
}
