/*
 * Writes two strings fixed at construction into the pii child object of an event payload, which
 * JsonUtils.getChildObject supplies.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoritosInfoWriter implements EventPayloadWriter {
    private final String doritosPrimary;
    private final String doritosSecondary;

    public DoritosInfoWriter(String primary, String secondary) {
        this.doritosPrimary = primary;
        this.doritosSecondary = secondary;
    }

    @Override // unnamed.EventPayloadWriter
    public final void writeTo(Object obj) {
        // The argument must be a JSONObject. Any other type throws ClassCastException, which the
        // catch below does not handle.
        JSONObject payload = (JSONObject) obj;
        try {
            JSONObject pii = JsonUtils.getChildObject(payload, "pii");
            pii.put("doritos", this.doritosPrimary);
            pii.put("doritos_v2", this.doritosSecondary);
        } catch (JSONException e) {
            // A failing put is only logged, so the payload may keep one of the two keys or none.
            AppLogger.logWarning("Failed putting doritos string.");
        }
    }
}
