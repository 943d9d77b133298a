/*
 * Base for a task tied to a Job: setJob stores the job, getJob reads it back, and detachFromJob
 * removes this task from that job's nodes. The task always reports itself active and returns no
 * dispatcher.
 */
package unnamed;

/**
 * Helper class for tasks that run within context of {@link Job}.
 */
public abstract class JobScopedTask extends TaskBase implements JobState, JobHost {

    public Job job;

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public Dispatcher getDispatcher() {
        return null;
    }

    @Override
    public void detachFromJob() {
        getJob().removeNode(this);
    }

    @Override
    public String toString() {
        return ObjectNames.className(this) + "@" + ObjectNames.identityHash(this) + "[job@" + ObjectNames.identityHash(getJob()) + "]";
    }

    public final Job getJob() {
        // When no job is set, getJob passes "job" to Intrinsics.o and then returns null.
        Job job = this.job;
        if (job != null) {
            return job;
        }
        Intrinsics.o("job");
        return null;
    }

    public final void setJob(Job job) {
        this.job = job;
    }
}
