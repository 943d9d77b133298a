/*
 * Wraps a thumbnail decode in a FutureTask and turns its completion into callbacks. FutureTask
 * calls done once the callable returns, throws or is cancelled; done copies the matching listener
 * list under the task's lock and calls each listener outside it. The volatile state mirrors that
 * lifecycle for callers polling getState from other threads. Listeners must be added before
 * completion, since done runs once and a later addition is never called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The decode of one thumbnail request, run by FrameFetcher's executor. Result and error
 * listeners hear of the outcome on the worker thread; getState tells where the task is.
 */
public class FrameTask<T> extends FutureTask<T> {
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CANCELLED = 4;

    private final FrameFetchRequest request;
    private final List<ResultListener<T>> resultListeners = new ArrayList<>();
    private final List<ResultListener<Throwable>> errorListeners = new ArrayList<>();
    private volatile int state = STATE_PENDING;

    @SuppressWarnings("unchecked")
    public FrameTask(FrameFetchRequest request) {
        // The decode result is cast to T unchecked, so T must match what FrameFetcher.decode
        // returns for the request; a mismatch surfaces only where a listener uses the value.
        this(request, () -> (T) FrameFetcher.decode(request));
    }

    public FrameTask(FrameFetchRequest request, Callable<T> callable) {
        super(callable);
        this.request = request;
    }

    public FrameFetchRequest getRequest() {
        return request;
    }

    public synchronized void addResultListener(ResultListener<T> listener) {
        resultListeners.add(listener);
    }

    public synchronized void addErrorListener(ResultListener<Throwable> listener) {
        errorListeners.add(listener);
    }

    public int getState() {
        return state;
    }

    @Override
    public void run() {
        state = STATE_RUNNING;
        super.run();
        // A task cancelled before it starts makes super.run return at once without calling the
        // callable, so this corrects the RUNNING set above.
        if (isCancelled()) {
            state = STATE_CANCELLED;
        }
    }

    @Override
    protected void done() {
        if (isCancelled()) {
            state = STATE_CANCELLED;
            notifyError(new java.util.concurrent.CancellationException("cancelled " + request));
            return;
        }
        try {
            // get does not block here, because done runs only after the future has completed.
            T result = get();
            state = STATE_DONE;
            List<ResultListener<T>> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(resultListeners);
            }
            for (ResultListener<T> listener : listeners) {
                listener.onResult(result);
            }
        } catch (ExecutionException e) {
            state = STATE_FAILED;
            // Listeners get the callable's own exception rather than the ExecutionException
            // wrapper; the wrapper itself is passed only when it has no cause.
            notifyError(e.getCause() != null ? e.getCause() : e);
        } catch (InterruptedException e) {
            state = STATE_FAILED;
            notifyError(e);
        }
    }

    private void notifyError(Throwable error) {
        List<ResultListener<Throwable>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(errorListeners);
        }
        for (ResultListener<Throwable> listener : listeners) {
            listener.onResult(error);
        }
    }
}
