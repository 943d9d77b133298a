/*
 * Supplier that builds a new SessionStore on every get() from fourteen dependencies. The
 * constructor only stores the providers. Each get() call pulls values from the providers in
 * argument order, takes the executor pool from the static AdsGlobals instead, and passes
 * everything to the SessionStore constructor in that same order.
 */
package unnamed;

public final class CompositeServiceFactory implements Supplier {
    private final Provider requestContextProvider;
    private final Provider configDataProvider;
    private final Provider taskSchedulerProvider;
    private final Provider adLoaderProvider;
    private final Provider signalCollectorProvider;
    private final Provider eventReporterProvider;
    private final Provider resultPairProvider;
    private final Provider adBundleProvider;
    private final Provider consentStateProvider;
    private final Provider executorProvider;
    private final Provider requestTrackerProvider;
    private final Provider responseCollectorProvider;
    private final Provider cacheManagerProvider;
    private final Provider metricsLoggerProvider;

    public CompositeServiceFactory(Provider requestContextProvider, Provider configDataProvider, Provider taskSchedulerProvider, Provider adLoaderProvider, Provider signalCollectorProvider, Provider eventReporterProvider, Provider resultPairProvider, Provider adBundleProvider, Provider consentStateProvider, Provider executorProvider, Provider requestTrackerProvider, Provider responseCollectorProvider, Provider cacheManagerProvider, Provider metricsLoggerProvider) {
        this.requestContextProvider = requestContextProvider;
        this.configDataProvider = configDataProvider;
        this.taskSchedulerProvider = taskSchedulerProvider;
        this.adLoaderProvider = adLoaderProvider;
        this.signalCollectorProvider = signalCollectorProvider;
        this.eventReporterProvider = eventReporterProvider;
        this.resultPairProvider = resultPairProvider;
        this.adBundleProvider = adBundleProvider;
        this.consentStateProvider = consentStateProvider;
        this.executorProvider = executorProvider;
        this.requestTrackerProvider = requestTrackerProvider;
        this.responseCollectorProvider = responseCollectorProvider;
        this.cacheManagerProvider = cacheManagerProvider;
        this.metricsLoggerProvider = metricsLoggerProvider;
    }

    @Override
    public final Object get() {
        // Most providers are cast to concrete provider classes and read through their own
        // accessors, such as getConfigData for configDataProvider. A provider of another class
        // therefore fails with ClassCastException here, on get(), rather than at construction.
        RequestContext requestContext = ((RequestContextProvider) this.requestContextProvider).get();
        ConfigData configData = ((SourceProvider) this.configDataProvider).getConfigData();
        // The task scheduler, event reporter, result pair and response collector providers are
        // called through the plain Provider get(), and only their results are cast.
        TaskScheduler taskScheduler = (TaskScheduler) this.taskSchedulerProvider.get();
        AdLoader adLoader = ((AdLoaderProvider) this.adLoaderProvider).get();
        SignalCollector signalCollector = ((SignalCollectorProvider) this.signalCollectorProvider).get();
        EventReporter eventReporter = (EventReporter) this.eventReporterProvider.get();
        ResultPair resultPair = (ResultPair) this.resultPairProvider.get();
        AdBundle adBundle = ((ProxyFactory) this.adBundleProvider).get();
        ConsentState consentState = ((ConsentStateProvider) this.consentStateProvider).get();
        // The executor pool comes from a shared static field, read again on each call, and goes
        // through Preconditions.checkNotNull before it is used.
        ExecutorPool executorPool = AdsGlobals.executorPool;
        Preconditions.checkNotNull(executorPool);
        RequestTracker requestTracker = ((RequestTrackerProvider) this.requestTrackerProvider).get();
        AdapterResponseCollector responseCollector = (AdapterResponseCollector) this.responseCollectorProvider.get();
        CacheManager cacheManager = ((CacheManagerProvider) this.cacheManagerProvider).get();
        MetricsLogger metricsLogger = ((MetricsLoggerProvider) this.metricsLoggerProvider).get();
        // Nothing is cached between calls: every get() returns a distinct SessionStore built from
        // freshly fetched values.
        return new SessionStore(requestContext, configData, taskScheduler, adLoader, signalCollector, eventReporter, resultPair, adBundle, consentState, executorPool, requestTracker, responseCollector, cacheManager, metricsLogger);
    }
}
