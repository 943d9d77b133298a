/*
 * An EventDispatcher that captures a target, a payload and a timestamp when built, and on dispatch
 * hands all three to the given context; the context must be an AdEvent, or the cast throws
 * ClassCastException.
 */
package unnamed;

public final class DispatchCall implements EventDispatcher {
    public final DispatchTarget handle;

    public final Object payload;

    public final long timestamp;

    public DispatchCall(DispatchTarget handle, Object payload, long timestamp) {
        this.handle = handle;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final void dispatch(Object context) {
        DispatchTarget handle = this.handle;
        Object payload = this.payload;
        long timestamp = this.timestamp;
        ((AdEvent) context).handleEvent(handle, payload, timestamp);
    }
}
