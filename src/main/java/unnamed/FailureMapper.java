/*
 * Turns an ExecutionException into a failed future that carries its cause, or the exception itself
 * when it has no cause.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class FailureMapper implements Converter2 {
  public static final FailureMapper INSTANCE = new FailureMapper();

  private FailureMapper() {
  }

  @Override
  public final pi1 apply(Object obj) {
    // Any input that is not an ExecutionException fails here with a ClassCastException.
    ExecutionException executionException = (ExecutionException) obj;
    return FutureUtils.failedFuture(executionException.getCause() != null ? executionException.getCause() : executionException);
  }
}
