/*
 * A plain Handler subclass bound to the given Looper, optionally with a Callback; it adds no
 * behaviour.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler2 extends Handler {
   public LooperHandler2(Looper looper) {
      super(looper);
   }

   public LooperHandler2(Looper looper, Handler.Callback callback) {
      super(looper, callback);
   }
}
