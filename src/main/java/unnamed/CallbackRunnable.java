/*
 * Wraps TaskRunner.runTasks for its owner so it can be posted anywhere a Runnable is accepted.
 */
package unnamed;

final class CallbackRunnable implements Runnable {
    final TaskRunner owner;

    CallbackRunnable(TaskRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskRunner.runTasks(owner);
    }
}
