package unnamed;

import org.json.JSONObject;

/**
 * A string key paired with a JSON object.
 */
public final class JsonPayload {
  public final String key;
  public final JSONObject payload;

  /**
   * The JSONObject is stored without copying, so changes made through other references show here.
   */
  JsonPayload(String key, JSONObject payload) {
    this.key = key;
    this.payload = payload;
  }
}
