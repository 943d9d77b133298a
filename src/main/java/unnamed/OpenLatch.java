/*
 * A reusable gate guarded by the object's monitor. Waiters block until openGate sets the flag and
 * wakes them all, and consumeOpen closes the gate again.
 */
package unnamed;

public final class OpenLatch {
   private boolean opened;
   private final Clock2 signal;

   public OpenLatch(Clock2 signal) {
      this.signal = signal;
   }

   public final synchronized void awaitOpen() throws InterruptedException {
      while(! this.opened) {
         this.wait();
      }

   }

   /**
    * Keeps waiting through interrupts, then restores the interrupt status on exit so the caller
    * can still see it.
    */
   public final synchronized void awaitUninterruptibly() {
      boolean interrupted = false;

      while(! this.opened) {
         try {
            this.wait();
         } catch (InterruptedException e) {
            interrupted = true;
         }
      }

      if (interrupted) {
         Thread.currentThread().interrupt();
      }

   }

   public final synchronized boolean consumeOpen() {
      boolean wasOpen = this.opened;
      this.opened = false;
      return wasOpen;
   }

   public final synchronized boolean isOpen() {
      return this.opened;
   }

   /**
    * Returns true only for the call that opens a closed gate. A second call before consumeOpen
    * returns false and wakes no one.
    */
   public final synchronized boolean openGate() {
      if (this.opened) {
         return false;
      } else {
         this.opened = true;
         this.notifyAll();
         return true;
      }
   }
}
