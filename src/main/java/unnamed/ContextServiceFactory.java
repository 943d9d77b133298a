/*
 * Static factory that builds a ContextService from a locator, an Android context, a web view, four
 * listener and reporter callbacks, a state monitor, resolve options, a request tracker and a
 * config holder. It passes every argument through unchanged and in the same order.
 */
package unnamed;

import android.content.Context;

public final class ContextServiceFactory implements InstanceFactory {
	public static ContextService create(ServiceLocator locator,
			Context context,
			AdWebView webView,
			RenderingListener renderingListener,
			ClickListener clickListener,
			ImpressionListener impressionListener,
			EventReporter eventReporter,
			AdStateMonitor stateMonitor,
			ResolveOptions resolveOptions,
			RequestTracker requestTracker,
			ConfigHolder configHolder) {
		return new ContextService(locator,
		               context,
		               webView,
		               renderingListener,
		               clickListener,
		               impressionListener,
		               eventReporter,
		               stateMonitor,
		               resolveOptions,
		               requestTracker,
		               configHolder);
	}
}
