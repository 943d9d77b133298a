/*
 * Sends an active-view update to a JavaScript bridge once the parent future yields that bridge,
 * and returns a future for the reply. The request carries a fresh random id under which a callback
 * holding that future is registered, so the response can be matched to this call.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActiveViewUpdateCall implements Converter2 {
   private final String handleUpdateEvent;
   private final pi1 parentFuture;
   private final JsonSignalSource jsonSignalSource;
   private final qa5 signalSource;

   ActiveViewUpdateCall(pi1 parentFuture, String handleUpdateEvent, JsonSignalSource jsonSignalSource, qa5 signalSource) {
      this.parentFuture = parentFuture;
      this.handleUpdateEvent = "google.afma.activeView.handleUpdate";
      this.jsonSignalSource = jsonSignalSource;
      this.signalSource = signalSource;
   }

   @Override
   public final pi1 apply(Object args) {
      return sendUpdate(args);
   }

   public final pi1 sendUpdate(Object args) {
      return FutureUtils.transformAsync(this.parentFuture, bridge -> dispatchUpdate(args, (JsBridge) bridge), AdsGlobals.executor);
   }

   final pi1 dispatchUpdate(Object args, JsBridge bridge) throws JSONException {
      Observable2 future = new Observable2();
      AdLogger.ensureInitialized();
      String callbackId = UUID.randomUUID().toString();
      // The callback is registered before the message is sent, so a reply that arrives immediately
      // still finds its id in the registry.
      CallbackRegistry.instance.register(callbackId, new ActiveViewUpdateCallback(this, future));
      JSONObject message = new JSONObject();
      message.put("id", callbackId);
      // The cast requires args to be a JSONObject; any other type throws ClassCastException, which
      // fails the returned future.
      message.put("args", (JSONObject) args);
      bridge.sendMessage(this.handleUpdateEvent, message);
      return future;
   }
}
