package unnamed;

/** Runs work on the thread it stands for; false when the work could not be queued. */
public interface TaskExecutor {
    boolean execute(Runnable runnable);
}
