/*
 * A Runnable that, when run, passes its stored PendingRequest to PendingRequest.access$600.
 */
package unnamed;

final class CleanupRunnable implements Runnable {
  final PendingRequest owner;

  CleanupRunnable(PendingRequest request) {
    this.owner = request;
  }

  @Override
  public final void run() {
    PendingRequest.access$600(owner);
  }
}
