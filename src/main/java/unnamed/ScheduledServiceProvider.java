/*
 * Builds ScheduledService instances from a configuration string, a cache, storage, a scheduled
 * executor and a background executor pool. The static create takes all five ready-made. get
 * resolves them itself: the string comes from configProvider, storage and the scheduled executor
 * come from their providers, the cache is a new ServiceCache and the pool is the global background
 * executor.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledServiceProvider implements InstanceFactory {
	private final InstanceProvider configProvider;
	private final InstanceProvider cacheProvider;
	private final InstanceProvider storageProvider;
	private final InstanceProvider executorProvider;
	private final InstanceProvider clockProvider;
	
	public ScheduledServiceProvider(InstanceProvider configProvider,
			InstanceProvider cacheProvider,
			InstanceProvider storageProvider,
			InstanceProvider executorProvider,
			InstanceProvider clockProvider) {
		this.configProvider = configProvider;
		this.cacheProvider = cacheProvider;
		this.storageProvider = storageProvider;
		this.executorProvider = executorProvider;
		this.clockProvider = clockProvider;
	}
	
	public static ScheduledService create(String str,
			ServiceCache cache,
			ServiceStorage storage,
			ScheduledExecutorService scheduledExecutorService,
			ExecutorPool executor) {
		return new ScheduledService(str,
		               cache,
		               storage,
		               scheduledExecutorService,
		               executor);
	}
	
	@Override
	public final Object get() {
		// configProvider must be a StringProvider, or this cast throws ClassCastException.
		String config = ((StringProvider) configProvider).provideString();
		// Each get call builds its own new ServiceCache, so two services returned by get never
		// share a cache.
		ServiceCache cache = new ServiceCache();
		ServiceStorage storage = (ServiceStorage) storageProvider.get();
		ScheduledExecutorService service = (ScheduledExecutorService) executorProvider.get();
		ExecutorPool executor = AdsGlobals.BACKGROUND_EXECUTOR;
		DependencyChecks.checkNotNull(executor);
		return new ScheduledService(config,
		               cache,
		               storage,
		               service,
		               executor);
	}
}
