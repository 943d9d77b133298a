/*
 * Times pipeline tasks and writes the results into the metrics collector's map. onStart stamps
 * each task with the clock time. Success or failure then stores the elapsed time under
 * "task.<name>", prefixed "s." or "f.". A labeled task pairs a start task with an end task: when
 * the end task finishes, the span since the start task's stamp goes under "label.<label>".
 * Cancellation records nothing, and stamps are never removed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TaskTimingObserver implements TaskLifecycleListener {
    private final MetricsCollector metricsSink;
    private final Map startTimes;
    private final Map taskNames;
    private final TimeSource clock;

    public TaskTimingObserver(MetricsCollector metricsSink, Set tasks, TimeSource clock) {
        this.metricsSink = metricsSink;
        this.startTimes = new HashMap<>();
        this.taskNames = new HashMap<>();

        LabeledTask task;
        // The update clause runs after each body, mapping every task's end task to its
        // LabeledTask; when two tasks share an end task, the later one wins.
        for (Iterator iterator = tasks.iterator(); iterator.hasNext(); this.taskNames.put(LabeledTask.getEndTask(task), task)) {
            task = (LabeledTask) iterator.next();
        }

        this.clock = clock;
    }

    private final void recordDuration(PipelineTask task, boolean success) {
        // Finds the group whose end task finished and measures from its start task's stamp. For
        // example, a start stamped at 100 and an end finishing at 350 store "label.<label>" with
        // value "s.250"; if the start task has no stamp, nothing is stored.
        PipelineTask key = LabeledTask.getStartTask((LabeledTask)this.taskNames.get(task));
        if (this.startTimes.containsKey(key)) {
            String prefix = true != success ? "f." : "s.";
            long elapsed = this.clock.now() - (Long)this.startTimes.get(key);
            Map metrics = this.metricsSink.getMetrics();
            String label = LabeledTask.getLabel((LabeledTask)this.taskNames.get(task));
            String suffix = String.valueOf(Long.toString(elapsed));
            label = "label.".concat(label);
            String value = prefix.concat(suffix);
            metrics.put(label, value);
        }

    }

    @Override
    public final void onStart(PipelineTask task, String taskName) {
        // A repeated start overwrites the earlier stamp.
        this.startTimes.put(task, this.clock.now());
    }

    @Override
    public final void onCancelled(PipelineTask task, String taskName) {
    }

    @Override
    public final void onSuccess(PipelineTask task, String taskName) {
        if (this.startTimes.containsKey(task)) {
            long elapsed = this.clock.now() - (Long)this.startTimes.get(task);
            Map metrics = this.metricsSink.getMetrics();
            // String.valueOf turns a null name into "null", which gives the key "task.null".
            String taskLabel = String.valueOf(taskName);
            String durationLabel = String.valueOf(Long.toString(elapsed));
            taskLabel = "task.".concat(taskLabel);
            durationLabel = "s.".concat(durationLabel);
            metrics.put(taskLabel, durationLabel);
        }

        // An end task is timed twice: once under its own name and once for its labeled group.
        if (this.taskNames.containsKey(task)) {
            this.recordDuration(task, true);
        }

    }

    @Override
    public final void onFailure(PipelineTask task, String taskName, Throwable throwable) {
        if (this.startTimes.containsKey(task)) {
            long elapsed = this.clock.now() - (Long)this.startTimes.get(task);
            Map metrics = this.metricsSink.getMetrics();
            String taskLabel = String.valueOf(taskName);
            String durationLabel = String.valueOf(Long.toString(elapsed));
            taskLabel = "task.".concat(taskLabel);
            durationLabel = "f.".concat(durationLabel);
            metrics.put(taskLabel, durationLabel);
        }

        if (this.taskNames.containsKey(task)) {
            this.recordDuration(task, false);
        }

    }
}
