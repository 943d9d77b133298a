/*
 * Handles the outcome of an asynchronous intent-open request. The first onResult call stores the
 * success flag in the shared result map under the event's "event_id" and dispatches that map as
 * "openIntentAsync". It also calls onIntentOpened when the request succeeded and notifyOnSuccess
 * is set. The completed flag makes every later call a no-op. Error codes do nothing, so only
 * onResult finishes the callback.
 */
package unnamed;

import java.util.Map;

final class IntentResultCallback implements ResultListener {
   final boolean notifyOnSuccess;
   final EventDispatcher dispatcher;
   final Map resultParams;
   boolean completed;
   final Map eventData;

   IntentResultCallback(Owner owner, boolean notifyOnSuccess, EventDispatcher dispatcher, Map resultParams, Map eventData) {
      this.notifyOnSuccess = notifyOnSuccess;
      this.dispatcher = dispatcher;
      this.resultParams = resultParams;
      this.eventData = eventData;
      this.completed = false;
   }

   @Override
   public final void onResult(boolean successful) {
      // The guard makes the event fire at most once even if the result is reported again. The
      // dispatcher must also be a Session and an EventSink, or the casts below throw
      // ClassCastException.
      if (!this.completed) {
         if (successful && this.notifyOnSuccess) {
            ((Session)this.dispatcher).onIntentOpened();
         }

         this.completed = true;
         // This writes into the caller's map in place, so the dispatched payload carries the other
         // entries already in it as well. The "event_id" value must be a String, or the cast
         // throws.
         this.resultParams.put((String)this.eventData.get("event_id"), successful);
         ((EventSink)this.dispatcher).dispatchEvent("openIntentAsync", this.resultParams);
      }

   }

   @Override
   public final void onErrorCode(int errorCode) {
   }
}
