/*
 * Keeps a list of input futures and whether all must succeed, and on each submit wraps them, with
 * the given callable and executor, in a new CombinedFuture. The marker argument is not stored.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskSubmitter {

    private final boolean allMustSucceed;
    private final ImmutableList futures;

    TaskSubmitter(boolean allMustSucceed, ImmutableList futures, AccessMarker marker) {
        this.allMustSucceed = allMustSucceed;
        this.futures = futures;
    }

    public final ListenableFuture submit(Callable callable, Executor executor) {
        return new CombinedFuture(this.futures, this.allMustSucceed, executor, callable);
    }

}
