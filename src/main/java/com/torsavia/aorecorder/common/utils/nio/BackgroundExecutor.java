/*
 * Runs background work on one shared scheduled thread pool sized at twice the available
 * processors, for example 16 threads on an 8-core device; execute submits work with no delay.
 */
package com.torsavia.aorecorder.common.utils.nio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    public static Executor threadPool;
    /**
     * threadPool and executor start as the same pool, but submitTask reads only executor, so
     * reassigning the public threadPool does not change where work runs.
     */
    private static Executor executor = threadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    private static final List<?> pendingTasks = new ArrayList<>();

    private static Future<?> submitTask(Runnable command, int delay) {
        Future future;
        // A positive delay, in milliseconds, needs a ScheduledExecutorService; zero or less
        // submits at once.
        if (delay > 0) {
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            future = ((ScheduledExecutorService) executor).schedule(command, delay, TimeUnit.MILLISECONDS);
        } else {
            if (executor instanceof ExecutorService) {
                future = ((ExecutorService) executor).submit(command);
            } else {
                executor.execute(command);
                future = null;
            }
        }
        return future;
    }

    public static void execute(Runnable command) {
        submitTask(command, 0);
    }
}
