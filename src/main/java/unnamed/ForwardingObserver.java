/*
 * Republishes every accepted event through the inherited publish, keeping no reference to its
 * constructor argument.
 */
package unnamed;

final class ForwardingObserver extends Observable2 implements EventConsumer
{
    ForwardingObserver(EventSource task)
    {
    }

    @Override
    public final void accept(Object event)
    {
        super.publish(event);
    }
}
