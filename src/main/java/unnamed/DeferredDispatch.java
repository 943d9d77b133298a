/*
 * Wraps a pending item in a Runnable whose run passes that item to the static
 * DispatchHost.dispatchItem.
 */
package unnamed;

public final class DeferredDispatch implements Runnable {
  public final DispatchHost owner;
  public final PendingItem item;

  public DeferredDispatch(DispatchHost owner, PendingItem item) {
      this.owner = owner;
      this.item = item;
  }

  @Override
  public final void run() {
      DispatchHost.dispatchItem(this.item);
   }
}
