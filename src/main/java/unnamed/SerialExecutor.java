/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. Each task is
 * wrapped so that finishing it, even by throwing, starts the next queued one; active holds the
 * task handed to the delegate, and queue access happens under lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private volatile Runnable active;
    private final Executor delegate;
    private final ArrayDeque<SerialTask> tasks;

    static class SerialTask implements Runnable {
        final SerialExecutor owner;
        final Runnable task;

        SerialTask(SerialExecutor serialExecutor, Runnable runnable) {
            owner = serialExecutor;
            task = runnable;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                // In finally so an exception from the task does not stall the rest of the queue.
                owner.scheduleNext();
            }
        }
    }

    public SerialExecutor(Executor executor) {
        delegate = executor;
        tasks = new ArrayDeque<>();
        lock = new Object();
    }

    private final Object lock;

    public boolean hasPendingTasks() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }

    void scheduleNext() {
        synchronized (lock) {
            active = tasks.poll();
            if (active != null) {
                delegate.execute(active);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (lock) {
            tasks.add(new SerialTask(this, runnable));
            // Start a chain only when idle; otherwise the running task's finally picks this one
            // up.
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
