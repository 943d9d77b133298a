/*
 * Stateless factory whose static create passes all nine arguments unchanged to the AdRenderer
 * constructor and returns the new renderer.
 */
package unnamed;

import android.content.Context;

public final class RendererFactory implements InstanceFactory {
    public static AdRenderer create(ServiceLocator serviceLocator, Context context, AdWebView adWebView, int ueMode, RendererConfig ueConfig, ResourceLoader resourceLoader, ExternalServiceProvider externalServiceProvider, WebViewEventPublisher webViewEventPublisher, AdSessionManager ampRendererFactory) {
        return new AdRenderer(serviceLocator, context, adWebView, ueMode, ueConfig, resourceLoader, externalServiceProvider, webViewEventPublisher, ampRendererFactory);
    }
}
