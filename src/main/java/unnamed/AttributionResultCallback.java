/*
 * Future callback that carries a manager, reporter, parameter map and payload from creation to
 * completion. A success result, cast to String, goes with them to AttributionManager.handleResult,
 * and a failure goes only to the registry's exception reporter.
 */
package unnamed;

import java.util.Map;

final class AttributionResultCallback
  implements FutureCallback
{
  final AttributionManager manager;
  final AttributionReporter reporter;
  final Map params;
  final String payload;

  AttributionResultCallback(final AttributionManager mgr, final AttributionReporter rep, final Map m, final String p)
  {
    manager = mgr;
    reporter = rep;
    params = m;
    payload = p;
  }

  @Override
  public final void onFailure(final Throwable caused)
  {
    ServiceRegistry.exceptionReporter().report(caused, "OpenGmsgHandler.attributionReportingManager");
  }

  @Override
  public final void onSuccess(final Object result)
  {
    // A non-String result throws ClassCastException here, while null passes through to
    // handleResult.
    final String _result = (String)result;
    AttributionManager.handleResult(manager, _result, reporter, params, payload);
  }
}
