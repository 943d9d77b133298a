package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Makes the Gson that reads and writes the editor's saved objects: subclasses register the types
 * that need the app's context to be built (ContextInstanceCreator) on builder, then create it.
 */
public abstract class JsonProviderBase {
    protected final Context context;
    protected GsonBuilder builder;
    private Gson gson;

    public JsonProviderBase(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets builder up (special floating point values allowed, nulls left out); subclasses add to it and create. */
    protected Gson createSerializer(Context context) {
        builder = new GsonBuilder().serializeSpecialFloatingPointValues();
        return builder.create();
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            gson = createSerializer(context);
        }
        return gson;
    }

    public String toJson(Object value) {
        return getGson().toJson(value);
    }

    public <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return getGson().fromJson(json, type);
    }
}
