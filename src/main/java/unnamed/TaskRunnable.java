/*
 * Captures a host, an argument pair, a request and a callback. When run, it looks up the executor
 * for the host's owner and hands it all four. The pair must hold an Integer first and a TaskArgs
 * second, or the casts in run throw ClassCastException.
 */
package unnamed;

import android.util.Pair;

/**
 * Runs a request through the executor of its host.
 */
public final class TaskRunnable implements Runnable {
    public final TaskHost host;
    public final Pair args;
    public final TaskRequest request;
    public final TaskCallback callback;


    public TaskRunnable(TaskHost host, Pair args, TaskRequest request,
                        TaskCallback callback) {
        this.host = host;
        this.args = args;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TaskExecutor executor = TaskManager.getExecutor(host.owner);
        executor.execute((Integer) args.first, (TaskArgs) args.second, request, callback);
    }
}
