/*
 * Runs a remote action only while the owning AdRequestClient still has a callback. A
 * RemoteException is logged as a warning and swallowed; other exceptions propagate to the caller.
 */
package unnamed;

import android.os.RemoteException;

final class RemoteCallInvoker implements RemoteCall {
   final AdRequestClient owner;
   final RemoteAction action;

   RemoteCallInvoker(AdRequestClient owner, RemoteAction action) {
      this.owner = owner;
      this.action = action;
   }

   @Override
   public final void invokeRemote() {
      if(AdRequestClient.getCallback(this.owner) != null) {
         try {
            this.action.execute();
         } catch (RemoteException e) {
            AdsLogger.logWarningAt("#007 Could not call remote method.", e);
         }

      }
   }
}
