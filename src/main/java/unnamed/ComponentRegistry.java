/*
 * Abstract lookup for shared services: sessions, tokens, events, logs, requests, scheduling and an
 * executor; subclasses decide how each is supplied.
 */
package unnamed;

public abstract class ComponentRegistry
{
    public abstract SessionStore2 getSessionStore();
    public abstract TokenStore getTokenStore();
    public abstract EventSink getEventSink();
    public abstract LogSink getLogSink();
    public abstract RequestFactory2 getRequestFactory();
    public abstract Scheduler2 getScheduler();
    public abstract AdEventForwarder3 getExecutor();
}
