/*
 * Single shared time source giving System.nanoTime in milliseconds. It is monotonic and suited to
 * intervals, not to wall-clock time.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class NanoClock extends TimeProvider {
    public static final NanoClock INSTANCE = new NanoClock();

    private NanoClock() {
    }

    @Override
    public long getTimeMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }
}
