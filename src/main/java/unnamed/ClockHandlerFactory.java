/*
 * Clock backed by the Android system clock: elapsedRealtime counts milliseconds since boot
 * including deep sleep, and createHandler wraps a new Handler on the given Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class ClockHandlerFactory implements Clock2
{
    protected ClockHandlerFactory() {}

    @Override
    public final long elapsedRealtime(){
        return SystemClock.elapsedRealtime();
    }

    @Override
    public final HandlerWrapper createHandler(Looper looper, Handler.Callback callback){
        return new HandlerScheduler(new Handler(looper, callback));
    }
}
