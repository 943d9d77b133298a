/*
 * Passes each input, cast to JSONObject, to the listener and always returns null. Any other input
 * type fails with ClassCastException.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonResultConsumer implements ResultFunction {
    public final JsonResultHandler listener;

    public JsonResultConsumer(final JsonResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public final Object apply(final Object o) {
        this.listener.handle((JSONObject)o);
        return null;
    }
}
