package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The editor's way onto the app's event bus (the default EventBus; the editor's files also named it
 * EventBus2 and Subscriptions). Registering is forgiving: a screen or panel without subscriber
 * methods, or one already registered by its base class, is left as it is.
 */
public class EventHub {
    private static final EventHub INSTANCE = new EventHub();
    private final EventBus bus = EventBus.getDefault();

    public static EventHub getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber == null || bus.isRegistered(subscriber)) return;
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // No @Subscribe method: nothing for the bus to deliver to.
        }
    }

    /** Registers a fragment or view on behalf of its host screen. */
    public void register(Object host, Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }
}
