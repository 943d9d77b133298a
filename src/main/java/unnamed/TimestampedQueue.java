package unnamed;

import java.util.Arrays;

/**
 * Values ordered by timestamp, kept in a ring buffer that doubles its capacity when full.
 */
public final class TimestampedQueue {
    private int head;
    private int size;
    private long[] timestamps = new long[10];
    private Object[] values = new Object[10];

    // The capacity argument is not used; the buffers always start with 10 slots.
    public TimestampedQueue(int initialCapacity) {}

    /**
     * Caller must hold the lock. Clearing the slot lets the removed value be collected; head wraps
     * with the modulo.
     */
    private final Object removeFirst() {
        Checks.checkState(size > 0);
        Object[] values = this.values;
        int head = this.head;
        Object value = values[head];
        values[head] = null;
        this.head = (head + 1) % values.length;
        size--;
        return value;
    }

    public final synchronized int size() {
        return size;
    }

    public final synchronized Object poll() {
        if (size == 0) {
            return null;
        }
        return removeFirst();
    }

    // Removes every value whose timestamp is not after the given one and returns the last removed.
    public final synchronized Object pollExpired(long timestamp) {
        Object value = null;
        // Compares by difference, so timestamps that wrap past Long.MAX_VALUE still order
        // correctly while they are less than 2^63 apart.
        while (size > 0 && timestamp - timestamps[head] >= 0L) {
            value = removeFirst();
        }
        return value;
    }

    public final synchronized void add(long timestamp, Object value) {
        int currentSize = this.size;
        if (currentSize > 0) {
            int lastIndex = (this.head + currentSize - 1) % this.values.length;
            // A timestamp that is not newer than the last one discards all queued values.
            if (timestamp <= timestamps[lastIndex]) {
                clear();
            }
        }
        int capacity = this.values.length;
        // Reads this.size again because clear() above may have reset it to 0. When full, the ring
        // is unrolled from index 0: capacity 10, head 7 copies slots 7..9 to 0..2, then 0..6 to
        // 3..9.
        if (this.size >= capacity) {
            int newCapacity = capacity + capacity;
            long[] newTimestamps = new long[newCapacity];
            Object[] newValues = new Object[newCapacity];
            int oldHead = this.head;
            int tailLength = capacity - oldHead;
            System.arraycopy(timestamps, oldHead, newTimestamps, 0, tailLength);
            System.arraycopy(this.values, this.head, newValues, 0, tailLength);
            int wrappedLength = this.head;
            if (wrappedLength > 0) {
                System.arraycopy(timestamps, 0, newTimestamps, tailLength, wrappedLength);
                System.arraycopy(this.values, 0, newValues, tailLength, this.head);
            }
            timestamps = newTimestamps;
            this.values = newValues;
            this.head = 0;
        }
        int start = this.head;
        int count = this.size;
        Object[] buffer = this.values;
        // Next free slot sits size steps after head, wrapping around the end.
        int index = (start + count) % buffer.length;
        timestamps[index] = timestamp;
        buffer[index] = value;
        this.size = count + 1;
    }

    public final synchronized void clear() {
        head = 0;
        size = 0;
        // Timestamps are left as they are; with size 0 they are never read before being
        // overwritten.
        Arrays.fill(values, null);
    }
}
