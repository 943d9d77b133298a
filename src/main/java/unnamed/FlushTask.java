/*
 * Runnable that, each time it runs, flushes the schedule registry for its owner's target.
 */
package unnamed;

public final class FlushTask implements Runnable {
    public final FlushOwner owner;

    public FlushTask(FlushOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public final void run() {
        ScheduleRegistry.of(owner.target).flush();
    }
}
