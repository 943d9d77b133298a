/*
 * Static factory that passes its nine arguments, in the same order, straight to the
 * ServiceComponent constructor, so each call returns a newly built component.
 */
package unnamed;

import android.content.Context;

/** Factory for {@link ServiceComponent} instances. */
public final class ServiceFactory implements Supplier {

    public static ServiceComponent create(ServiceLocator serviceLocator, Context context,
            AdWebView webView, ServiceOptions options, ServiceListener listener,
            ComponentLoader loader, TaskExecutor executor, ComponentRenderer renderer, AdSessionManager sessionManager) {
        return new ServiceComponent(serviceLocator, context, webView, options, listener, loader, executor, renderer, sessionManager);
    }
}
