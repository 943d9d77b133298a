/*
 * Requests signals from a remote service in two steps. startRequest stores the request, calls the
 * client's q and registers onRequestDone on the result. onConnected then sends the request
 * together with a SignalsCallback. Both steps run under the inherited lock and flags, so each acts
 * at most once per task.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbun;

public final class RemoteSignalsTask extends SignalsTask 
{
    RemoteSignalsTask(Context context) 
    {
        Looper looper = AdLogger.v().b();
        this.client = new ServiceClient(context, looper, this, this);
    }

    @Override
    public final void onConnected(Bundle bundle) 
    {
        Observable2 future;
        synchronized (this.lock) 
        {
            // The requested flag stops a repeated onConnected from sending the request again.
            if(!this.requested) 
            {
                this.requested = true;
                try
                {
                    RemoteSignalsClient signalsClient = this.client.j0();
                    SignalsCallback callback = new SignalsCallback(this);
                    signalsClient.i1(this.request, callback);
                } 
                catch(RemoteException | IllegalArgumentException e)
                {
                    // Remote and argument errors complete the result with SignalsResult(1) without
                    // logging; other throwables are logged first and then complete it the same
                    // way.
                    future = this.result;
                    SignalsResult signalsResult = new SignalsResult(1);
                    future.e(signalsResult);
                }
                catch(Throwable t)
                {
                    AdLogger logger = AdLogger.q();
                    logger.u(t, "RemoteSignalsClientTask.onConnected");
                    future = this.result;
                    SignalsResult signalsResult = new SignalsResult(1);
                    future.e(signalsResult);
                }
                return;
            }
        }
    }

    public final pi1 startRequest(zzbun signalsTaskBuilder) 
    {
        synchronized(this.lock)
        {
            // Later calls return the same result and ignore their argument.
            if (this.started) 
            {
                return this.result;
            }
            this.started = true;
            this.request = signalsTaskBuilder;
            this.client.q();
            // onRequestDone runs on AdsGlobals.f once the result completes.
            this.result.c(this::onRequestDone, AdsGlobals.f);
            return this.result;
        }
    }
}
