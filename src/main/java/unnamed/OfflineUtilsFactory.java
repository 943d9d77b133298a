/*
 * Provider-backed factory that builds a new OfflineUtilsImpl on each get, from a config snapshot,
 * a set, the shared ads executor pool and a scheduled executor.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class OfflineUtilsFactory implements Supplier {
    private final Provider lifecycleProvider;
    private final Provider setProvider;
    private final Provider bridgeProvider;
    private final Provider executorProvider;

    public OfflineUtilsFactory(Provider lifecycleProvider, Provider setProvider, Provider bridgeProvider, Provider executorProvider) {
        this.lifecycleProvider = lifecycleProvider;
        this.setProvider = setProvider;
        this.bridgeProvider = bridgeProvider;
        this.executorProvider = executorProvider;
    }

    @Override // unnamed.Supplier
    public final Object get() {
        // The providers are cast to concrete types, so passing a different Provider implementation
        // fails with ClassCastException.
        ConfigSnapshot configSnapshot = ((ConfigProvider) this.lifecycleProvider).get();
        Set set = ((SetDataSource) this.setProvider).get();
        // The pool is read from a static global and must already be non-null when get is called.
        ExecutorPool executorPool = AdsGlobals.pool;
        Preconditions.checkNotNull(executorPool);
        return new OfflineUtilsImpl(configSnapshot, set, executorPool, (ScheduledExecutorService) this.executorProvider.get());
    }
}
