/*
 * A CountDownLatch that drain() drives straight to zero, releasing waiting threads. A zero count
 * does nothing.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public class CountDownGate extends CountDownLatch {
   public CountDownGate(int initialCount) {
      super(initialCount);
   }

   public void drain() {
      while (this.getCount() > 0L) {
         this.countDown();
      }
   }
}
