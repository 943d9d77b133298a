/*
 * Pairs a JSON result with its AdResponse; both are stored as passed and returned unchanged by the
 * getters.
 */
package unnamed;

import org.json.JSONObject;

public final class ResponseWrapper {
	
    private final JSONObject json;
    private final AdResponse response;

    public ResponseWrapper(JSONObject result, AdResponse resultInfo) {
        json = result;
        response = resultInfo;
    }

    public final AdResponse getResponse() {
        return response;
    }

    public final JSONObject getJson() {
        return json;
    }
}
