/*
 * Routes an ad request's outcome to AdManager. On error, the AdError2 is converted with
 * toErrorInfo and reported together with extraData. On completion, the requestId, callback and
 * extraData are passed to handleLoaded. requestId and callback are not used on the error path.
 */
package unnamed;

final class RequestCallback2 extends RequestCallbackBase {
   final AdManager adManager;
   final AdCallback callback;
   final String extraData;
   final String requestId;

   RequestCallback2(AdManager adManager, String requestId, AdCallback callback, String extraData) {
      this.adManager = adManager;
      this.requestId = requestId;
      this.callback = callback;
      this.extraData = extraData;
   }

   @Override
   public final void onError(AdError2 adError) {
      AdManager.reportError(this.adManager, AdManager.toErrorInfo(adError), this.extraData);
   }

   @Override
   public final void onComplete() {
      this.adManager.handleLoaded(this.requestId, this.callback, this.extraData);
   }
}
