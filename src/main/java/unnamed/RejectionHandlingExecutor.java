/*
 * Passes each task straight to the delegate. Only RejectedExecutionException is caught; it
 * completes errorHandler exceptionally, and the caller of execute sees no exception. Any other
 * exception from the delegate still propagates.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

// Delegates to another executor and reports a rejected task to the owning future.
final class RejectionHandlingExecutor implements Executor {
    final Executor delegate;
    final TrackedFuture errorHandler;

    RejectionHandlingExecutor(Executor delegate, TrackedFuture errorHandler) {
        this.delegate = delegate;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void execute(Runnable runnable) {
        try {
            this.delegate.execute(runnable);
        } catch (RejectedExecutionException exception) {
            this.errorHandler.setException(exception);
        }
    }
}
