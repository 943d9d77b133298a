/*
 * Identity JsonConverter for JSONObject values: toJson only casts its argument, and fromJson
 * returns its argument unchanged.
 */
package unnamed;

import org.json.JSONObject;

final class JsonObjectConverter implements JsonConverter {
    @Override
    public final JSONObject toJson(Object value) {
        return (JSONObject) value;
    }

    @Override
    public final Object fromJson(JSONObject json) {
        return json;
    }
}
