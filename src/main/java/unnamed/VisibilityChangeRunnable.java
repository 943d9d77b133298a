/*
 * Forwards a window visibility change: run calls SurfaceHolderCallbacks.dispatchEvent on the owner
 * with the event windowVisibilityChanged and an isVisible argument of "true" or "false".
 */
package unnamed;

final class VisibilityChangeRunnable implements Runnable {
    final SurfaceHolderCallbacks owner;
    final boolean visible;

   VisibilityChangeRunnable(SurfaceHolderCallbacks owner, boolean visible) {
      this.owner = owner;
      this.visible = visible;
   }

   @Override
   public final void run() {
      SurfaceHolderCallbacks owner = this.owner;
      boolean visible = this.visible;
      SurfaceHolderCallbacks.dispatchEvent(owner, "windowVisibilityChanged", new String[]{"isVisible", String.valueOf(visible)});
   }
}
