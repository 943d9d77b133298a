/*
 * A decorator over an EventDispatcher that forwards registration and dispatch, and records each
 * (name, handler) pair it registers. unregisterAll can then remove exactly those pairs from the
 * delegate. The handle methods route through EventHelper with this object as the dispatcher. The
 * pairs are SimpleEntry values in a HashSet, compared by key and value, so registering a pair
 * twice keeps one record.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class EventHandlerRegistry implements EventApi, EventDispatcher {
    private final EventDispatcher delegate;
    private final HashSet handlers;

    public EventHandlerRegistry(EventDispatcher eventDispatcher) {
        this.delegate = eventDispatcher;
        this.handlers = new HashSet();
    }

    @Override
    public final void addHandler(String str, EventHandler eventHandler) {
        // The handler is registered with the delegate first, then recorded.
        this.delegate.addHandler(str, eventHandler);
        this.handlers.add(new AbstractMap.SimpleEntry(str, eventHandler));
    }

    @Override
    public final void dispatch(String str) {
        this.delegate.dispatch(str);
    }

    @Override
    public final void handleEvent(String str, JSONObject jSONObject) {
        EventHelper.dispatchEvent(this, str, jSONObject);
    }

    @Override
    public final void handleJsonEvent(String str, JSONObject jSONObject) {
        EventHelper.dispatchJsonEvent(this, str, jSONObject);
    }

    @Override
    public final void handleMapEvent(String str, Map map) {
        EventHelper.dispatchMap(this, str, map);
    }

    @Override
    public final void handleStringEvent(String str, String value) {
        EventHelper.dispatchString(this, str, value);
    }

    @Override
    public final void removeHandler(String str, EventHandler eventHandler) {
        this.delegate.removeHandler(str, eventHandler);
        // A new SimpleEntry with the same key and value equals the stored one, so the lookup finds
        // it.
        this.handlers.remove(new AbstractMap.SimpleEntry(str, eventHandler));
    }

    public final void unregisterAll() {
        Iterator it = this.handlers.iterator();
        while (it.hasNext()) {
            AbstractMap.SimpleEntry simpleEntry = (AbstractMap.SimpleEntry) it.next();
            StringBuilder sb = new StringBuilder("Unregistering eventhandler: ");
            sb.append(((EventHandler) simpleEntry.getValue()).toString());
            AppLogger.k(sb.toString());
            // Only pairs added through this registry are removed; handlers added to the delegate
            // directly stay. The set is cleared after the loop, not through the iterator.
            this.delegate.removeHandler((String) simpleEntry.getKey(), (EventHandler) simpleEntry.getValue());
        }
        this.handlers.clear();
    }
}
