package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** A section of a saved project holding a list of texts or stickers as JSON. */
public class ItemListConfig<T> extends BaseConfig {
    private final transient Class<T> type;

    public ItemListConfig(Context context, Class<T> type) {
        super(context);
        this.type = type;
    }

    public void set(List<? extends T> items) {
        json = items == null ? null : gson.toJson(items);
    }

    /** The items, an empty list when none are kept or they cannot be read. */
    public List<T> parse() {
        if (isEmpty()) {
            return new ArrayList<>();
        }
        try {
            Type listType = TypeToken.getParameterized(List.class, type).getType();
            List<T> items = gson.fromJson(json, listType);
            return items == null ? new ArrayList<>() : items;
        } catch (RuntimeException e) {
            Logger2.error("ItemListConfig", "parse failed", e);
            return new ArrayList<>();
        }
    }
}
