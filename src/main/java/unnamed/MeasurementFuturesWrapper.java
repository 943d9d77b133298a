/*
 * Holds the measurement futures created from a context. initialize must come first: it creates
 * them and returns their API status future, or a failed future when none can be created.
 * registerSourceEvent then forwards to them, and throws NullPointerException if initialize never
 * ran.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

public final class MeasurementFuturesWrapper {
   private final Context context;
   private MeasurementFutures measurementFutures;

   MeasurementFuturesWrapper(Context context) {
      this.context = context;
   }

   public final ListenableFuture initialize() {
      this.measurementFutures = MeasurementFutures.fromContext(this.context);
      return this.measurementFutures == null?FutureUtils.failedFuture(new IllegalStateException("MeasurementManagerFutures is null")):this.measurementFutures.getApiStatus();
   }

   public final ListenableFuture registerSourceEvent(Uri registrationUri, InputEvent inputEvent) {
      MeasurementFutures futures = this.measurementFutures;
      return futures.registerSource(registrationUri, inputEvent);
   }
}
