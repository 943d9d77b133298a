/*
 * Tracks bitmap frame tasks by request key and, while none are running, loads detailed versions of
 * recent keyframe requests. createTask registers a task in taskMap, and the task's listeners
 * remove it when it finishes. feedParams stores a detail copy of a keyframe request in taskRecords
 * and, after a 100 ms debounce on the main handler, wakes a worker thread. The worker calls
 * idleCheck only when taskMap is empty, and idleCheck posts to the main thread to fetch each
 * recorded frame for its view and callback. waitLock carries the wake-ups and recordLock guards
 * taskRecords.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameTaskFactory {

    public static final FrameTaskFactory instance = new FrameTaskFactory();

    /**
     * Holds running tasks by full request key; a later task under the same key replaces the
     * earlier entry.
     */
    private final Map<String, FrameTask<Bitmap>> taskMap = Collections.synchronizedMap(new HashMap<String, FrameTask<Bitmap>>());

    // Records pushed out of the cache also cancel their running task
    private final RecordCache<String, FrameFetchRequest> taskRecords = new RecordCache<String, FrameFetchRequest>(11) {
        @Override
        protected void entryRemoved(boolean evicted, String key, FrameFetchRequest oldValue, FrameFetchRequest newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted) {
                cancelTask(oldValue);
            }
        }
    };

    private final Object waitLock = new Object();

    private final Object recordLock = new Object();

    /**
     * Main-looper handler whose message 100, queued by feedParams, wakes the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 100) {
                notifyWaiters();
            }
        }
    };

    private FrameTaskFactory() {
        // Worker waits for a signal and runs the idle check once no task is running
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // wait has no condition, so every notify or spurious wake-up just re-runs the
                // check below; an interrupt is printed and the loop continues.
                while (true) {
                    synchronized (waitLock) {
                        try {
                            waitLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Checked at each wake-up: detail loading starts only if no task is registered
                    // and at least one record is pending.
                    if (taskMap.isEmpty() && taskRecords.size() != 0) {
                        idleCheck();
                    }
                }
            }
        };
        // The worker is started once, from the private constructor, and its loop never exits.
        new Thread(runnable).start();
    }

    private void cancelIdleTasks() {
        FrameTask<Bitmap> task;
        synchronized (taskMap) {
            // Iterating a copy of the keys allows removal inside the loop, and holding the
            // synchronized map's lock keeps other threads out while it runs.
            for (final String key : new ArrayList<>(taskMap.keySet())) {
                // Only keys whose parsed enabled flag is false are cancelled; checkRecord here
                // keeps the record and only wakes the worker if taskMap is now empty.
                if (!ImageRequestKeys.parseEnabledFlag(key)) {
                    task = taskMap.remove(key);
                    if (task != null && !task.isCancelled() && !task.isDone()) {
                        task.cancel(true);
                        if (checkRecord(key, false, true)) {
                            Trace.info("RetrieverFrameTaskFactory", "cancelAllIdleTask key = " + key + ", mTaskRecords = " + taskRecords.size());
                        }
                    }
                }
            }
        }
    }

    private void handleCompleted(String key) {
        taskMap.remove(key);
        if (checkRecord(key, true, true)) {
            Trace.info("RetrieverFrameTaskFactory", "handleCompleted taskKey = " + key + ", mTaskRecords = " + taskRecords.size());
        }
    }

    /**
     * Completes the key only if no other task has since been stored under it.
     */
    private void completeTask(String key, FrameTask<Bitmap> task) {
        FrameTask<Bitmap> current = taskMap.get(key);
        // Example: task A for key K is replaced by task B, and A finishes later; current is B, so
        // K stays registered for B. A null entry was already removed, and its record is still
        // cleared.
        if (current == null || current == task) {
            handleCompleted(key);
        }
    }

    private void deliverBitmap(FrameFetchRequest request, FrameCallback frameCallback, Bitmap bitmap) {
        ImageView view = request.getImageView();
        boolean isCellView = view instanceof CellClipView;
        // A released cell view gets neither the bitmap nor the callback.
        if (isCellView && ((CellClipView) view).getInfo().isReleased()) {
            return;
        }
        if (isCellView) {
            CellClipView cellView = (CellClipView) view;
            Trace.info("RetrieverFrameTaskFactory", "mStartTime = " + cellView.getInfo().startTime + ", getTimestamp = " + request.getTimestamp());
            // The view may have been rebound since the request, so the bitmap is set only while
            // path (ignoring case) and start time still match; the callback runs either way.
            if (cellView.getInfo().path.equalsIgnoreCase(request.getPath()) && cellView.getInfo().startTime == request.getTimestamp()) {
                view.setImageBitmap(bitmap);
            }
        }
        if (frameCallback != null) {
            frameCallback.onSuccess(request, bitmap);
        }
    }

    private void idleCheck() {
        final List records;
        synchronized (recordLock) {
            // The copy taken under recordLock leaves feedParams and eviction free to change
            // taskRecords while the posted loop runs.
            records = new ArrayList<>(taskRecords.snapshot().values());
        }
        Trace.info("RetrieverFrameTaskFactory", "idleCheck mTaskRecords = " + taskRecords.size());
        // The loop runs on the main thread because it sets bitmaps on views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Trace.info("RetrieverFrameTaskFactory", "start idleCheck");
                for (int i = 0; i < records.size(); i++) {
                    FrameFetchRequest frameFetchRequest = (FrameFetchRequest) records.get(i);
                    final String key = ImageRequestKeys.createFullKey(frameFetchRequest);
                    final FrameCallback frameCallback = frameFetchRequest.getCallback();
                    ImageView view = frameFetchRequest.getImageView();
                    if (view instanceof CellClipView) {
                        CellClipView cellView = (CellClipView) view;
                        // Released cells and cells with idle loading disabled are skipped, but
                        // their records stay.
                        if (cellView.getInfo().isReleased() || cellView.getInfo().idleLoadDisabled) {
                            continue;
                        }
                    }
                    if (frameFetchRequest.isLoadDetail()) {
                        // Clearing loadDetail makes later idle checks skip this record unless
                        // feedParams stores a fresh copy under the key.
                        frameFetchRequest.setLoadDetail(false);
                        Context context = AppContext.get();
                        // A non-null return is delivered at once below; the callback passes a
                        // later success to deliverBitmap and a failure to the caller's callback.
                        Bitmap cachedBitmap = FrameFetcher.getInstance().loadBitmap(context, frameFetchRequest, new FrameCallback() {
                            @Override
                            public void onFailure(FrameFetchRequest request, Throwable th) {
                                if (frameCallback != null) {
                                    frameCallback.onFailure(request, th);
                                }
                            }

                            @Override
                            public void onSuccess(FrameFetchRequest request, Bitmap bitmap) {
                                deliverBitmap(request, frameCallback, bitmap);
                            }
                        });
                        Trace.debug("RetrieverFrameTaskFactory", "post non keyframe task = " + TimeFormatter.format(frameFetchRequest.getTimestamp()));
                        if (cachedBitmap != null) {
                            deliverBitmap(frameFetchRequest, frameCallback, cachedBitmap);
                            // A record served at once is dropped without waking the worker.
                            if (checkRecord(key, true, false)) {
                                Trace.info("RetrieverFrameTaskFactory", "post non keyframe get from cache mTaskRecords = " + taskRecords.size());
                            }
                        }
                    }
                }
                Trace.info("RetrieverFrameTaskFactory", "end idleCheck mTaskRecords = " + taskRecords.size());
            }
        });
    }

    private void notifyWaiters() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * Returns true only if removeRecord is set and a record existed; with notifyIfIdle it wakes
     * the worker whenever taskMap is empty, whether or not anything was removed.
     */
    private boolean checkRecord(String key, boolean removeRecord, boolean notifyIfIdle) {
        boolean removed = false;
        synchronized (recordLock) {
            if (removeRecord) {
                if (taskRecords.remove(key) != null) {
                    removed = true;
                }
            }
        }
        if (notifyIfIdle && taskMap.size() == 0) {
            notifyWaiters();
        }
        return removed;
    }

    public void cancelTask(FrameFetchRequest request) {
        final String fullKey = ImageRequestKeys.createFullKey(request);
        // The entry is removed and the worker may be woken before the cancel; the key's record is
        // left in place.
        FrameTask<Bitmap> remove = taskMap.remove(fullKey);
        if (checkRecord(fullKey, false, true)) {
            Trace.info("RetrieverFrameTaskFactory", "cancel key = " + fullKey + ", mTaskRecords = " + taskRecords.size());
        }
        // Tasks that have already finished or been cancelled are only dropped from the map.
        if (remove != null && !remove.isCancelled() && !remove.isDone()) {
            remove.cancel(true);
            Trace.debug("RetrieverFrameTaskFactory", request.getTag() + ", Task-cancel " + fullKey + ", timestamp: " + TimeFormatter.format(request.getTimestamp()) + ", state: " + remove.getState() + ", isCancelled: " + remove.isCancelled() + ", isDone:" + remove.isDone());
        }
    }

    public void feedParams(FrameFetchRequest request) {
        // Only requests that are keyframe-only and ask for detail produce a record; all others
        // leave the state unchanged.
        if (request.isKeyFrameOnly() && request.isLoadDetail()) {
            try {
                // The record is a clone turned into a full-frame, non-forced request that still
                // asks for detail; storing it may evict an older record, which cancels that
                // record's task.
                FrameFetchRequest frameFetchRequest = (FrameFetchRequest) request.clone();
                frameFetchRequest.setKeyFrameOnly(false);
                frameFetchRequest.setForceRefresh(false);
                frameFetchRequest.setLoadDetail(true);
                String fullKey = ImageRequestKeys.createFullKey(frameFetchRequest);
                synchronized (recordLock) {
                    taskRecords.put(fullKey, frameFetchRequest);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            Trace.debug("RetrieverFrameTaskFactory", "feedParams mTaskRecords " + taskRecords.size() + ", time = " + TimeFormatter.format(request.getTimestamp()));
            // Removing the pending message first debounces the wake-up: a burst of feeds wakes the
            // worker once, 100 ms after the last, even when cloning failed.
            this.handler.removeMessages(100);
            this.handler.sendEmptyMessageDelayed(100, 100);
        }
    }

    public FrameTask<Bitmap> createTask(FrameFetchRequest request) {
        if (request.isKeyFrameOnly()) {
            // A keyframe-only request first cancels running tasks whose keys are not enabled.
            cancelIdleTasks();
        }
        final String key = ImageRequestKeys.createFullKey(request);
        final FrameTask<Bitmap> task = new FrameTask<>(request);
        // Success and error both remove the task through completeTask.
        task.addResultListener(new ResultListener<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                completeTask(key, task);
            }
        });
        task.addErrorListener(new ResultListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                completeTask(key, task);
            }
        });
        // The put replaces any earlier task under this key without cancelling it.
        taskMap.put(key, task);
        return task;
    }
}
