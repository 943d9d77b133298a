package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The background pools of the material download layer: NETWORK fetches configs and files, UNZIP
 * downloads and unpacks archives, so a long unpack never holds up a config fetch.
 */
public final class ThreadPools {

    public static final ExecutorService NETWORK = Executors.newFixedThreadPool(3, factory("network"));

    public static final ExecutorService UNZIP = Executors.newSingleThreadExecutor(factory("unzip"));

    private ThreadPools() {
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
