package unnamed;

import android.os.SystemClock;
import android.util.SparseLongArray;

/**
 * Times a loader's work: begin marks the start for an id, end logs the time since then.
 */
public final class TraceLog {

    private static final SparseLongArray starts = new SparseLongArray();

    private TraceLog() {
    }

    public static synchronized void begin(String name, int id) {
        starts.put(id, SystemClock.elapsedRealtime());
    }

    public static synchronized void end(String name, int id) {
        long start = starts.get(id, -1);
        if (start >= 0) {
            Logger.debug("TraceLog", name + " id=" + id + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
