/*
 * Mutable event record holding a name, a fixed timestamp and a private map of parameters. Equality
 * and hashing cover all three, so renaming an event or editing its params changes its hash while
 * it sits in a hash-based collection.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEvent {
    private String name;
    private final long timestamp;
    private final Map<String, Object> params;

    /**
     * Copies params into a new HashMap, so later edits to the caller's map do not show up here; a
     * null map gives an event with no params.
     */
    public AnalyticsEvent(String name, long timestamp, Map params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = new HashMap<>();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final AnalyticsEvent clone() {
        return new AnalyticsEvent(name, timestamp, new HashMap<String, Object>(params));
    }

    public final Object getParam(String key) {
        return params.containsKey(key) ? params.get(key) : null;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the live internal map, not a copy, so edits through it change this event and its
     * equals and hashCode.
     */
    public final Map<String, Object> getParams() {
        return params;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnalyticsEvent)) {
            return false;
        }
        AnalyticsEvent otherEvent = (AnalyticsEvent) other;
        if (this.timestamp != otherEvent.timestamp) {
            return false;
        }
        // name must be non-null, because equals and hashCode call methods on it directly.
        if (!this.name.equals(otherEvent.name)) {
            return false;
        }
        return this.params.equals(otherEvent.params);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void putParam(String key, Object value) {
        // A null value removes the key instead of storing null, and a later getParam for that key
        // returns null.
        if (value == null) {
            params.remove(key);
            return;
        }

        params.put(key, value);
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, the same way
        // Long.hashCode does.
        result = result * 31 + (int) (timestamp ^ (timestamp >>> 32));
        result = result * 31 + params.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Event{name='" + name + "', timestamp=" + timestamp + ", params=" + params.toString() + "}";
    }
}
