/*
 * Single-method contract that turns a JSONObject into an object of the implementer's choosing.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonParser {
   Object parse(JSONObject json);
}
