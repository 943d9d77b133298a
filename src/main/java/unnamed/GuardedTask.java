/*
 * Runs a wrapped Runnable as a future-style task and records any unchecked exception or Error
 * through setException before rethrowing it.
 */
package unnamed;

final class GuardedTask extends AbstractFutureTask implements Runnable {
  private final Runnable task;

  public GuardedTask(Runnable runnable) {
    // Fails fast on a null runnable.
    runnable.getClass();

    task = runnable;
  }

  @Override
  protected final String describeTask() {
		return "task=[" + task.toString() + "]";
  }

  @Override
  public final void run() {
    try {
      task.run();
    } catch (RuntimeException | Error throwable) {
      setException(throwable);
      throw throwable;
    }
  }
}
