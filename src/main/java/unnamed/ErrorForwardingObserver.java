/*
 * Wraps each value from d in a PendingEmission and passes it to the downstream sink's dispatch; b
 * forwards errors to the sink's onError.
 */
package unnamed;

final class ErrorForwardingObserver<T> extends a13<T> {

    final DownstreamSink<? super T> downstream;

    ErrorForwardingObserver(DownstreamSink<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void d(T t) {
        downstream.dispatch(new PendingEmission<>(downstream, t));
    }

    @Override
    public void b(Throwable t) {
        downstream.onError(t);
    }
}
