/*
 * A Handler bound to a caller-supplied Looper, adding no behaviour beyond that binding.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
