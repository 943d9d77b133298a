/*
 * Abstract source of a store, a clock and an executor that also builds request handlers from a
 * context and a client factory.
 */
package unnamed;

public abstract class ComponentFactory2 {
    public abstract SessionStore getStore();

    public abstract ClockSource getClock();

    public abstract BaseRequestHandler createHandle(RequestContext requestContext, ClientFactory clientFactory);

    public abstract ExecutorPool2 getExecutor();
}
