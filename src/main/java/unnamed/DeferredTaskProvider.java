/*
 * Provider that reports the fixed type 55; its getTask submits a new DeferredTask, built around
 * this provider, to the executor pool and returns what the pool gives back.
 */
package unnamed;

public final class DeferredTaskProvider
implements RequesterProvider {
    private final ExecutorPool executorPool;

    DeferredTaskProvider(ExecutorPool executorPool) {
        this.executorPool = executorPool;
    }

    @Override
    public final int getType() {
        return 55;
    }

    @Override
    public final pi1 getTask() {
        return this.executorPool.submit(new DeferredTask(this));
    }
}
