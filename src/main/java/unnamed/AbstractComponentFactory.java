/*
 * Declares abstract hooks that a concrete factory fills in. Three getters return shared
 * components, and two create methods each build an instance from a request context, a component
 * config and a third, differently typed object.
 */
package unnamed;

public abstract class AbstractComponentFactory {

    public abstract SessionStore getFirstComponent();

    public abstract ClockSource getSecondComponent();

    public abstract FirstInstance createFirstInstance(
            RequestContext interactionContext,
            ComponentConfig componentConfig,
            ResponseWrapper configContext);

    public abstract BaseDispatcher createSecondInstance(
            RequestContext interactionContext,
            ComponentConfig componentConfig,
            TripleValue configContext);

    public abstract ExecutorPool2 getThirdComponent();
}
