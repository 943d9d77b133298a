package unnamed;

import android.content.Context;

/** A section of a saved project holding one manager's state as JSON. */
public class StateConfig<T> extends BaseConfig {
    private final transient Class<T> type;

    public StateConfig(Context context, Class<T> type) {
        super(context);
        this.type = type;
    }

    public void set(T state) {
        json = state == null ? null : gson.toJson(state);
    }

    /** The state, or null when none is kept or it cannot be read. */
    public T parse() {
        if (isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            FileLogger.error("StateConfig", "parse failed", e);
            return null;
        }
    }
}
