/*
 * Runs a callable on behalf of a future and routes the outcome into it: a returned value completes
 * the future through set, a thrown error through setException. The task counts as done whenever
 * that future is.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;

final class CallableTask extends AbstractTask2 {
  final TrustedListenableFutureTask future;
  private final Callable callable;

  CallableTask(TrustedListenableFutureTask future, Callable callable) {
    this.future = future;
    this.callable = Objects.requireNonNull(callable);
  }

  @Override
  final Object runInterruptibly() throws Exception {
    return callable.call();
  }

  @Override
  final String toPendingString() {
    return callable.toString();
  }

  @Override
  final void afterFailure(Throwable error) {
    future.setException(error);
  }

  @Override
  final void afterSuccess(Object result) {
    future.set(result);
  }

  @Override
  final boolean isDone() {
    // Mirrors the future, so a future completed by other means also reads as done here.
    return future.isDone();
  }
}
