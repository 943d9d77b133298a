/*
 * Runs SerialTask objects one at a time in submission order on a single-thread pool. execute
 * queues a task and starts it only if none is active, and the next queued task starts only after
 * onTaskFinished is called for the current one.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SerialExecutor2 {
    private final ArrayDeque pending = new ArrayDeque();
    private SerialTask active = null;
    private final BlockingQueue workQueue = new LinkedBlockingQueue();
    private final ThreadPoolExecutor threadPool;

    public SerialExecutor2() {
        long j = 1;
        int i = 1;
        // One core thread and one maximum thread with a one-second keep-alive; the unbounded queue
        // makes extra work wait instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, j, TimeUnit.SECONDS, (BlockingQueue) this.workQueue);
        this.threadPool = threadPoolExecutor;
    }

    public final void onTaskFinished(SerialTask paramSerialTask) {
        this.active = null;
        scheduleNext();
    }

    private final void scheduleNext() {
        // poll returns null on an empty queue, which clears active so the next execute starts its
        // task at once.
        SerialTask paramSerialTask = (SerialTask) this.pending.poll();
        this.active = paramSerialTask;
        if (paramSerialTask != null) {
            paramSerialTask.executeOnExecutor(this.threadPool);
        }
    }

    public final void execute(SerialTask paramSerialTask) {
        paramSerialTask.setExecutor(this);
        this.pending.add(paramSerialTask);
        if (this.active == null) {
            scheduleNext();
        }
    }
}
