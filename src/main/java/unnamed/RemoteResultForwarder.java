/*
 * Passes a failure on to a remote sink: onResult hands the value of error.d() to
 * resultSink.onFailure. A RemoteException from that call is logged and swallowed, so it never
 * reaches the caller.
 */
package unnamed;

import android.os.RemoteException;

final class RemoteResultForwarder implements ResultListener {
   final ServiceOwner owner;
   final ResultSink resultSink;
   final ErrorSink errorSink;

   RemoteResultForwarder(ServiceOwner owner, ResultSink resultSink, ErrorSink errorSink) {
      this.owner = owner;
      this.resultSink = resultSink;
      this.errorSink = errorSink;
   }

   @Override
   public final void onResult(i2 error) {
      try {
         this.resultSink.onFailure(error.d());
      } catch (RemoteException e) {
         AdsLogger.logErrorWithThrowable("", e);
      }

   }
}
