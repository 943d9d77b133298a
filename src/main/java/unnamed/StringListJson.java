/*
 * Turns a JSON array of strings into an ArrayList through Gson, and a list back into JSON; the
 * parse never returns null.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON string lists kept in the preferences (recent stickers).
 */
public final class StringListJson {

    private StringListJson() {
    }

    public static ArrayList<String> parseStringList(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList<String>.
        ArrayList<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        // When Gson yields null, for example for null input, an empty list is returned instead.
        return list != null ? list : new ArrayList<>();
    }

    public static Object fromJson(String json) {
        return parseStringList(json);
    }

    public static String toJson(List<String> list) throws java.io.IOException {
        return new Gson().toJson(list);
    }
}
