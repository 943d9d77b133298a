/*
 * Deferred action that invokes the stored callback only while the owning container has a remote
 * listener. A RemoteException from the call is logged as a warning instead of propagating to the
 * caller of perform.
 */
package unnamed;

import android.os.RemoteException;

final class RemoteCallTask implements DeferredAction
{
    final RemoteCallback callback;
    final AdContainer owner;

    RemoteCallTask(AdContainer adContainer, RemoteCallback remoteCallback)
    {
        owner = adContainer;
        callback = remoteCallback;
    }

    @Override
    public final void perform()
    {
        if(AdContainer.getRemoteListener(owner) != null)
        {
            try
            {
                callback.invoke();
            }
            catch(RemoteException e)
            {
                AdsLogger.logWarningAt("#007 Could not call remote method.", e);
            }
        }
    }
}
