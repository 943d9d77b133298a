/*
 * Shared singleton dispatcher that hands every block, including plain Executor.execute calls, to
 * IoScheduler with limited parallelism; close is refused.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    /**
     * Parallelism comes from the system property kotlinx.coroutines.io.parallelism, defaulting to
     * the larger of 64 and the processor count; for example, 8 cores give 64.
     */
    private static final CoroutineDispatcher dispatcher = IoScheduler.INSTANCE.limitedParallelism(SystemProps.systemProp("kotlinx.coroutines.io.parallelism", MathUtils.coerceAtLeast(64, SystemProps.getAvailableProcessors()), 0, 0, 12, null));

    private IoDispatcher() {
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public void execute(Runnable command) {
        dispatch(EmptyCoroutineContext.INSTANCE, command);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
