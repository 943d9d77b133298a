/*
 * Holds a typed, named record with a list of entries and raw bytes.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class PayloadRecord {
    public final int type;
    public final String name;
    public final List entries;
    public final byte[] data;

    public PayloadRecord(int type, String name, List entries, byte[] data) {
        this.type = type;
        this.name = name;
        // A null list becomes an empty list, and otherwise entries is a read-only view of the
        // caller's list.
        this.entries = (entries == null) ? Collections.emptyList() : Collections.unmodifiableList(entries);
        this.data = data;
    }
}
