package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Named background queues: each runs its jobs one at a time in order. A job is posted under a
 * key, and cancel(key) drops the jobs of that key not yet started.
 */
public final class BackgroundQueues {

    /** One queue. */
    public static final class Queue {
        private final ExecutorService executor;
        private final Map<Object, java.util.List<Future<?>>> jobs = new HashMap<>();

        Queue(String name) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            });
        }

        public synchronized void post(Object key, Runnable job) {
            Future<?>[] holder = new Future<?>[1];
            Future<?> future = executor.submit(() -> {
                try {
                    job.run();
                } catch (Throwable t) {
                    FileLogger.error("BackgroundQueues", "job failed: " + key, t);
                } finally {
                    synchronized (Queue.this) {
                        java.util.List<Future<?>> list = jobs.get(key);
                        if (list != null) {
                            list.remove(holder[0]);
                            if (list.isEmpty()) {
                                jobs.remove(key);
                            }
                        }
                    }
                }
            });
            holder[0] = future;
            jobs.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(future);
        }

        public synchronized void cancel(Object key) {
            java.util.List<Future<?>> list = jobs.remove(key);
            if (list != null) {
                for (Future<?> future : list) {
                    future.cancel(false);
                }
            }
        }
    }

    /** Opening, preloading and releasing video frame extractors. */
    public static final Queue thumbnail = new Queue("ThumbnailQueue");

    private BackgroundQueues() {
    }
}
