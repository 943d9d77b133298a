/*
 * When run, releases the ScheduleRegistry entry found through the owner field of the stored owner.
 */
package unnamed;

public final class ReleaseRunnable implements Runnable {
    public final ConditionalExecutor owner;

    public ReleaseRunnable(ConditionalExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ScheduleRegistry.get(owner.owner).release();
    }
}
