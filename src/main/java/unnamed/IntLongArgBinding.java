/*
 * Captures a target, a position and a timestamp at construction so that a later dispatch can hand
 * all three to an event.
 */
package unnamed;

public final class IntLongArgBinding implements EventDispatcher {
    public final DispatchTarget source;
    public final int position;
    public final long timestamp;

    public IntLongArgBinding(DispatchTarget source, int position, long timestamp) {
        this.source = source;
        this.position = position;
        this.timestamp = timestamp;
    }

    /**
     * The event must be an AdEvent; any other type throws ClassCastException.
     */
    @Override
    public final void dispatch(Object event) {
        ((AdEvent) event).handle(this.source, this.position, this.timestamp);
    }
}
