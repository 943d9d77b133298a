/*
 * Reports how long something took. Each method subtracts startMillis from
 * System.currentTimeMillis() and passes the millisecond difference, with the code and the optional
 * label, to the tracker that TimingHost.getTracker returns for the owner.
 */
package unnamed;

final class ElapsedReporter implements TimingListener {
   final TimingHost owner;

   ElapsedReporter(TimingHost owner) {
      this.owner = owner;
   }

   @Override
   public final void reportWithLabel(int code, long startMillis, String label) {
      TimingHost.getTracker(this.owner).trackWithLabel(code, System.currentTimeMillis() - startMillis, label);
   }

   @Override
   public final void reportElapsed(int code, long startMillis) {
      TimingHost.getTracker(this.owner).trackElapsed(code, System.currentTimeMillis() - startMillis);
   }
}
