/*
 * Deprecated hook points that each return their argument unchanged. Because the methods are not
 * final, a subclass can override any of them to wrap handlers, operators, errors, subscriptions or
 * sources.
 */
package unnamed;

public abstract class ReactiveHooks {

  @Deprecated
  public <T> StreamSource.OnSubscribe<T> wrapObserver(final StreamSource.OnSubscribe<T> handler) {
    return handler;
  }

  @Deprecated
  public <T, R> ReactiveStream.Operator<? extends R, ? super T> wrapOperator(ReactiveStream.Operator<? extends R, ? super T> lifter) {
    return lifter;
  }

  @Deprecated
  public <T> Throwable wrapError(Throwable error) {
    return error;
  }

  @Deprecated
  public <T> SubscriptionHandle wrapScheduler(SubscriptionHandle scheduler) {
    return scheduler;
  }

  @Deprecated
  public <T> ReactiveStream.OnSubscribe<T> wrapSource(StreamSource<? extends T> source, final ReactiveStream.OnSubscribe<T> subscribe) {
    return subscribe;
  }
}
