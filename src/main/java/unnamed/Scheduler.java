/*
 * Runs Runnables on Workers. Each scheduleDirect call creates its own Worker and passes the task
 * through the RxJavaPlugins.onSchedule hook. It wraps the task in a ScheduledRunnable, which
 * disposes that Worker once the action finishes, and returns the wrapper as the cancel handle.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Each call gets its own Worker, owned by the returned ScheduledRunnable.
        final Worker w = createWorker();

        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable task = new ScheduledRunnable(decoratedRun, w);

        w.schedule(task, delay, unit);
        return task;
    }

    public abstract static class Worker implements Disposable {

        public abstract Disposable schedule(Runnable run, long delay,
                                            TimeUnit unit);

        public Disposable scheduleNow(Runnable run){
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public long now(TimeUnit unit) {
            // Wall-clock time in milliseconds, so units finer than a millisecond are only as
            // precise as a millisecond.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Read from the system property in minutes (15 when unset) and stored in nanoseconds.
     */
    static final long DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(
            Long.getLong("rx2.scheduler.drift-tolerance", 15));

    final static class ScheduledRunnable implements Runnable, Disposable {
        final Runnable action;
        final Worker worker;

        Thread runner;

        ScheduledRunnable(Runnable action, Worker worker) {
            this.action = action;
            this.worker = worker;
        }

        @Override
        public void run() {
            // Recording the running thread lets dispose tell whether it is being called from
            // inside the task itself.
            runner = Thread.currentThread();
            try {
                action.run();
            } finally {
                // The finally block disposes the Worker even when the action throws, so a one-shot
                // Worker never outlives its task.
                dispose();
                runner = null;
            }
        }

        @Override
        public void dispose() {
            // When called on the task's own thread with a NewThreadWorker, shutdown is used
            // instead of dispose.
            if (runner == Thread.currentThread() && worker instanceof NewThreadWorker) {
                NewThreadWorker w = (NewThreadWorker)worker;
                w.shutdown();
            } else {
                worker.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            // Disposal state comes from the Worker, so disposing the Worker by any route also
            // reports this task as disposed.
            return worker.isDisposed();
        }
    }
}
