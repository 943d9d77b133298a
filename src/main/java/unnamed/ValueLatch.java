/*
 * Passes one value to a CountDownLatch waiter, with a counter that drops a set number of upcoming
 * values.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public class ValueLatch<T> {
   private CountDownLatch latch;
   private int pendingSkips;
   private T value;

   private boolean hasLatch() {
      boolean hasLatch;
      if (this.latch != null) {
         hasLatch = true;
      } else {
         hasLatch = false;
      }
      return hasLatch;
   }

   public void setValue(T t) {
      // Each pending skip swallows one value; with no latch, the value is discarded.
      if (pendingSkips > 0) {
         --pendingSkips;
         return;
      }

      if (this.hasLatch()) {
         this.value = t;
         this.latch.countDown();
      }

   }

   public void skipNextValue() {
      // Skips are counted only while no latch exists.
      if (this.hasLatch()) {
         return;
      }

      ++pendingSkips;
   }
}
