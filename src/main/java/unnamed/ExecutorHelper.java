/*
 * Adapts executors for asynchronous work. An ExecutorService becomes an ExecutorPool, cast if it
 * already is one, otherwise wrapped with a scheduling-capable variant for
 * ScheduledExecutorService.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorHelper {
    public static ExecutorPool toListeningExecutor(final ExecutorService service) {
        return service instanceof ExecutorPool ? (ExecutorPool) service
                : service instanceof ScheduledExecutorService
                        ? new ScheduledExecutorWrapper((ScheduledExecutorService) service)
                        : new ExecutorServiceWrapper(service);
    }

    public static Executor directExecutor() {
        return InlineExecutor.INSTANCE;
    }

    static Executor wrapWithCallback(Executor executor, bt8 outputFuture) {
        // Dereferences the executor so a null argument throws NullPointerException here, before
        // any wrapping.
        executor.getClass();
        final Executor userExecutor = executor;
        // The inline executor is returned as is; any other executor is wrapped together with
        // outputFuture.
        return userExecutor == InlineExecutor.INSTANCE
                ? userExecutor
                : new RejectionHandlingExecutor(userExecutor, outputFuture);
    }
}
