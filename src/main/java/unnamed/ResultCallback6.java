/*
 * Captures a dispatcher, manager, request and callback, then forwards each accepted ClientSession
 * with them to ResultDispatcher.dispatch.
 */
package unnamed;

final class ResultCallback6 implements UntypedConsumer {
  ResultCallback6(ResultDispatcher extractor, ClientManager event, Object args, Observable2 options) {
    param = extractor;
    manager = event;
    request = args;
    callback = options;
  }

  @Override
  public final void accept(Object obj) {
    // The accepted object must be a ClientSession, or the cast throws ClassCastException.
    ClientSession session = (ClientSession) obj;
    ResultDispatcher.dispatch(param, manager, session, request, callback);
  }

  final Observable2 callback;

  final ClientManager manager;

  final Object request;

  final ResultDispatcher param;
}
