/*
 * Coroutine dispatcher backed by an ExecutorWrapper, which is built once in the constructor from
 * the pool sizes, keep-alive time and thread name. dispatch forwards through dispatchWithDefaults,
 * while execute passes its callback and flag straight to the executor.
 */
package unnamed;

public class ThreadPoolDispatcher extends ExecutorDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long keepAliveTime;
    private final String threadName;
    private ExecutorWrapper executor;

    public ThreadPoolDispatcher(int corePoolSize, int val, long keepAliveTime, String name) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = val;
        this.keepAliveTime = keepAliveTime;
        this.threadName = name;
        this.executor = this.createExecutor();
    }

    private final ExecutorWrapper createExecutor() {
        return new ExecutorWrapper(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, this.threadName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable rbl) {
        ExecutorWrapper.dispatchWithDefaults(this.executor, rbl, (Callback)null, false, 6, (Object)null);
    }

    public final void execute(Runnable command, Callback callback, boolean wildcard) {
        this.executor.dispatch(command, callback, wildcard);
    }
}
