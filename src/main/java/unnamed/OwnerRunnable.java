package unnamed;

/**
 * Hands control back to its {@link TaskOwner} when run.
 */
final class OwnerRunnable implements Runnable {
  final TaskOwner owner;

  OwnerRunnable(TaskOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Each run forwards to the same owner. No other state is kept.
    TaskOwner.onRun(owner);
  }
}
