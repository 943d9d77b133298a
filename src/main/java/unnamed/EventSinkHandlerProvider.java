/*
 * Each get() casts the injected provider's result to EventSink and wraps it in a new
 * EventSinkHandler.
 */
package unnamed;

public final class EventSinkHandlerProvider implements Supplier {
    private final Provider eventSinkProvider;

    public EventSinkHandlerProvider(Provider eventSinkProvider) {
        this.eventSinkProvider = eventSinkProvider;
    }

    @Override
    public final Object get() {
        return new EventSinkHandler((EventSink) eventSinkProvider.get());
    }
}
