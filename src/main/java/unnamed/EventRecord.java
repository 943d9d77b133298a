/*
 * Holds a named, timestamped event with a mutable parameter map, and gives it value semantics.
 * Equality and hash code combine name, timestamp and the map, and clone builds an independent
 * copy. The constructor copies the passed map, so later changes to the caller's map do not reach
 * the record. getParams, however, returns the live internal map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    private final Map params;
    private String name;
    private final long timestamp;

    public EventRecord(
            String name,
            long timestamp,
            Map params) {
        this.name = name;
        this.timestamp = timestamp;
        // A null params argument yields an empty map rather than null, so the other methods use
        // params without checks.
        this.params = new HashMap();
        if (params != null)
            this.params.putAll(params);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final EventRecord clone() {
        // The map is copied here and copied again by the constructor, so the clone's params can
        // change without touching this record.
        return new EventRecord(this.name, timestamp, new HashMap(this.params));
    }

    public final Object getParam(String key) {
        // A missing key and a key stored with a null value both return null.
        if (this.params.containsKey(key)) {
            return this.params.get(key);
        }
        return null;
    }

    public final String getName() {
        return name;
    }

    public final Map getParams() {
        return params;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EventRecord)) {
            return false;
        }
        EventRecord eventRecord = (EventRecord) object;

        if (this.timestamp != eventRecord.timestamp) {
            return false;
        }
        if (!this.name.equals(eventRecord.name)) {
            return false;
        }
        return this.params.equals(eventRecord.params);
    }

    public final void setName(String str) {
        this.name = str;
    }

    /** Stores the value under the key, or removes the key when the value is null. */
    public final void setParam(String str, Object object) {
        // A null value removes the key, so a later getParam returns null in the same way as for a
        // key that was never set.
        if (object == null) {
            this.params.remove(str);
        } else {
            this.params.put(str, object);
        }
    }

    @Override
    public final int hashCode() {
        // Because name and params can change after construction, the hash changes with them. A
        // record mutated while it sits in a hash-based collection is no longer found under its old
        // hash.
        int hashCode = name.hashCode();
        long l = timestamp;
        // The 64-bit timestamp is folded into an int by XOR of its high and low halves. For
        // example, timestamp 1 gives 1, so this is name hash times 31 plus 1. That sum is then
        // multiplied by 31 again before the params hash is added.
        int i = (hashCode * 31) + (int) (l ^ (l >>> 32));
        return (i * 31)
                + params.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{name='"
                + name + '\'' + ", timestamp=" + this.timestamp + ", params="
                + this.params.toString()
                + '}';
    }
}
