/*
 * An immutable holder of eight services supplied at construction. It is read through static
 * package-level accessors that take the locator as an argument rather than through instance
 * getters.
 */
package unnamed;

public final class ServiceLocator {
    private final SessionService session;
    private final EventSink network;
    private final CacheService cache;
    private final EventsService events;
    private final ConfigService config;
    private final ClockService clock;
    private final ResolveOptions storage;
    private final ResultPair analytics;

    /**
     * The parameter order is analytics, storage, network, cache, clock, session, config, events,
     * which differs from the field order; callers must match it.
     */
    public ServiceLocator(ResultPair analytics, ResolveOptions storage, EventSink network, CacheService cache, ClockService clock, SessionService session, ConfigService config, EventsService events) {
        this.analytics = analytics;
        this.storage = storage;
        this.network = network;
        this.cache = cache;
        this.clock = clock;
        this.session = session;
        this.config = config;
        this.events = events;
    }

    /**
     * Each accessor simply reads the field, so a null locator throws NullPointerException.
     */
    static ResultPair getAnalytics(ServiceLocator serviceLocator) {
        return serviceLocator.analytics;
    }

    static ResolveOptions getStorage(ServiceLocator serviceLocator) {
        return serviceLocator.storage;
    }

    static EventSink getNetwork(ServiceLocator serviceLocator) {
        return serviceLocator.network;
    }

    static CacheService getCache(ServiceLocator serviceLocator) {
        return serviceLocator.cache;
    }

    static ConfigService getConfig(ServiceLocator serviceLocator) {
        return serviceLocator.config;
    }

    static ClockService getClock(ServiceLocator serviceLocator) {
        return serviceLocator.clock;
    }

    static SessionService getSession(ServiceLocator serviceLocator) {
        return serviceLocator.session;
    }

    static EventsService getEvents(ServiceLocator serviceLocator) {
        return serviceLocator.events;
    }
}
