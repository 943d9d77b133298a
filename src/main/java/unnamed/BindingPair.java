/*
 * Holds a DispatchTarget and DispatchParams pair; dispatch casts the incoming object to AdEvent
 * and calls its handle method with both values.
 */
package unnamed;

public final class BindingPair implements EventDispatcher {
    public final DispatchTarget key;
    public final DispatchParams value;

    public BindingPair(DispatchTarget key, DispatchParams value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void dispatch(Object obj) {
        DispatchTarget key = this.key;
        DispatchParams value = this.value;
        ((AdEvent) obj).handle(key, value);
        int flags = value.flags;
    }
}
