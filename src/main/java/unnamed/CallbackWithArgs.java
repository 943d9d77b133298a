/*
 * Captures an event source, key and value so the event can be delivered later; accept casts its
 * argument to AdEventListener and forwards all three values to it.
 */
package unnamed;

public final class CallbackWithArgs implements ListenerInvocation
{
    public final AdEventSource source;
    public final String key;
    public final String value;
    
    public CallbackWithArgs(final AdEventSource source, final String key, final String value) {
        super();
        this.source = source;
        this.key = key;
        this.value = value;
    }
    
    @Override
    public final void accept(final Object o) {
        final AdEventSource source = this.source;
        final String key = this.key;
        final String value = this.value;
        ((AdEventListener)o).onAdEvent(source, key, value);
    }
}
