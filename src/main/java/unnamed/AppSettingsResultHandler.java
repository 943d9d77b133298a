/*
 * Handles the JSON result of an app settings request. On success it stores the appSettingsJson
 * string in the runtime settings. In every parsed case it then records the success flag on the
 * TaskArgument and passes that argument's result to the NetworkClient.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsResultHandler implements Converter2 {

    public final NetworkClient settingsCallback;
    public final TaskArgument settingsStore;

    public AppSettingsResultHandler(NetworkClient settingsCallback, TaskArgument settingsStore) {
        this.settingsCallback = settingsCallback;
        this.settingsStore = settingsStore;
    }

    @Override
    public final ListenableFuture apply(Object obj) throws JSONException {
        NetworkClient networkClient = this.settingsCallback;
        TaskArgument taskArgument = this.settingsStore;
        JSONObject jSONObject = (JSONObject) obj;
        // A missing isSuccessful key counts as false.
        boolean optBoolean = jSONObject.optBoolean("isSuccessful", false);
        if (optBoolean) {
            // getString throws JSONException when the key is absent, so a success without
            // appSettingsJson stops here and the callback is not told.
            String string = jSONObject.getString("appSettingsJson");

                AdLogger.getRuntime().getSettings().setAppSettingsJson(string);


        }
        // Runs for success and failure alike, before the result is handed to the client.
        taskArgument.setSuccessful(optBoolean);
        networkClient.onResult(taskArgument.getResult());
        return FutureUtils.immediateFuture(null);
    }
}
