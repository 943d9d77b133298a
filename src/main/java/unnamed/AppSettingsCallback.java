/*
 * Handles a settings response: it pushes the returned app settings JSON into the shared settings
 * and notifies the listener with the store's result. When isSuccessful is true but appSettingsJson
 * is missing, getString throws JSONException before the store or listener are touched. Otherwise
 * it returns a completed null future.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsCallback implements ResponseHandler {
  public final SettingsStore settingsStore;
  public final SettingsListener listener;

  public AppSettingsCallback(
      SettingsListener listener, SettingsStore settingsStore) {
    this.listener = listener;
    this.settingsStore = settingsStore;
  }

  @Override
  public final Filterable handleResponse(Object o) throws JSONException {
    SettingsListener settingsListener = listener;
    SettingsStore settingsStore = this.settingsStore;
    JSONObject jSONObject = (JSONObject) o;
    boolean optBoolean = jSONObject.optBoolean("isSuccessful", false);
    if (optBoolean) {
      String string = jSONObject.getString("appSettingsJson");
      ContextProvider.getInstance().getSettings().updateAppSettings(string);
    }
    settingsStore.setSuccessful(optBoolean);
    settingsListener.onComplete(settingsStore.getResult());
    return FutureUtils.immediate(null);
  }
}
