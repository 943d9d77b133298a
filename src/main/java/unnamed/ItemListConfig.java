package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;
import com.jalralin.graphicproc.graphicsitems.StickerItem;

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

    /** The items are made by their constructors, which give them the context they draw with. */
    @Override
    protected Gson createGson(Context context) {
        super.createGson(context);
        return gsonBuilder.registerTypeAdapter(TextItem.class, (InstanceCreator<TextItem>) t -> new TextItem(context))
                .registerTypeAdapter(StickerItem.class, (InstanceCreator<StickerItem>) t -> new StickerItem(context))
                .registerTypeAdapter(EmojiItem.class, (InstanceCreator<EmojiItem>) t -> new EmojiItem(context)).create();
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
            FileLogger.error("ItemListConfig", "parse failed", e);
            return new ArrayList<>();
        }
    }
}
