package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    private static final String THREAD_NAME_PREFIX = "RxNewThreadScheduler";
    private static final RxThreadFactory THREAD_FACTORY;

    private static final String NEWTHREAD_PRIORITY = "rx2.newthread-priority";

    static {
        // The system property is clamped to 1..10 and defaults to 5. For example,
        // -Drx2.newthread-priority=15 gives priority 10.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger(NEWTHREAD_PRIORITY,
                                Thread.NORM_PRIORITY)));

        THREAD_FACTORY = new RxThreadFactory(THREAD_NAME_PREFIX, priority);
    }

    final ThreadFactory threadFactory;

    /**
     * Constructs a NewThreadScheduler with the default ThreadFactory.
     */
    public NewThreadScheduler() {
        this(THREAD_FACTORY);
    }

    /**
     * Constructs a NewThreadScheduler with a custom ThreadFactory.
     * @param threadFactory the ThreadFactory to use, not null (not verified)
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        // Every call returns a new worker; all workers share this scheduler's factory.
        return new NewThreadWorker(threadFactory);
    }
}
