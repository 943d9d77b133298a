/*
 * Builds, on each get(), a WEBVIEW_COOKIE task around the WebView CookieManager for the provided
 * context and tied to the provided task source. The task times out after one second and hands any
 * Exception to CookieFailureHandler.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.concurrent.TimeUnit;

public final class WebViewCookieProvider implements Supplier {
  private final Provider sourceProvider;

  private final Provider contextProvider;

  public WebViewCookieProvider(Provider sourceProvider, Provider contextProvider) {
    this.sourceProvider = sourceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    TaskSource source = (TaskSource) sourceProvider.get();
    Context androidContext = (Context) contextProvider.get();
    // The CookieManager is fetched here, on the thread calling get(), not when the task runs.
    CookieManager cookieManager = AdLogger.getWebViewUtil().getCookieManager(androidContext);

    return TaskFactory.create(
        new CookieManagerTask(cookieManager),
        TaskType.WEBVIEW_COOKIE,
        source
    )
    .withTimeout(1L, TimeUnit.SECONDS)
    .catching(Exception.class, new FailureHandlerWrapper(CookieFailureHandler.INSTANCE))
    .build();
  }
}
