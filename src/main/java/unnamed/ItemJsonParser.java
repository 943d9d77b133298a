/*
 * Builds ItemInfo objects from a JSON array stored in a raw resource. loadItems reads the resource
 * into one string, parseItems walks the array, and parseItem copies each known key that is present
 * onto a new ItemInfo. Errors are printed and swallowed: a bad field leaves an item partly filled,
 * and a bad array yields only the items parsed so far.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemJsonParser {

    public static List<ItemInfo> loadItems(final Context ctx) {
        final String json = readRawResource(ctx, RawResources.items);
        List<ItemInfo> items = parseItems(ctx, json);
        return items;
    }

    public static boolean hasFlag(int flagType) {
        // Tests bit 16 (0x10000); e.g. 0x10001 gives true and 0x0FFFF gives false.
        int resultFlag = flagType & 0x10000;
        return (resultFlag > 0);
    }

    public static ItemInfo parseItem(final Context ctx, JSONObject jsonItem) {
        // Null input yields null, and parseItems drops it.
        if (jsonItem == null) {
            return null;
        }
        ItemInfo item = new ItemInfo();
        try {
            if (jsonItem.has("id")) {
                item.setId(jsonItem.getInt("id"));
            }

            if (jsonItem.has("itemType")) {
                item.setItemType(jsonItem.getInt("itemType"));
            }

            if (jsonItem.has("name")) {
                item.setName(jsonItem.getString("name"));
            }

            if (jsonItem.has("color")) {
                item.setColor(jsonItem.getString("color"));
            }

            if (jsonItem.has("marskColor")) {
                String markColor = jsonItem.getString("marskColor");
                // Color.parseColor throws IllegalArgumentException for an unknown colour string,
                // so this field and every key after it stay unset.
                item.setMarkColor(Color.parseColor(markColor));
            }

            if (jsonItem.has("drawableCloud")) {
                item.setDrawableCloud(jsonItem.getString("drawableCloud"));
            }

            if (jsonItem.has("lookupImageName")) {
                item.lookupImageName = jsonItem.getString("lookupImageName");
            }

            if (jsonItem.has("stringKey")) {
                item.setStringKey(jsonItem.getString("stringKey"));
            }

            if (jsonItem.has("serverData")) {
                JSONObject objectJSONObject = jsonItem.getJSONObject("serverData");
                // Inside serverData the keys type, serverID and length are all required. type is
                // narrowed to a byte, so 200 becomes -56.
                int type = objectJSONObject.getInt("type");
                String serverId = objectJSONObject.getString("serverID");
                int length = objectJSONObject.getInt("length");
                item.setServerData(new ServerData((byte) type, serverId, length));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }


    public static List<ItemInfo> parseItems(final Context ctx, String json) {
        final List<ItemInfo> items = new ArrayList<>();
        try {
            JSONArray guides = new JSONArray(json);
            // An empty array returns the empty list.
            if (guides.length() > 0) {
                for (int i = 0; i < guides.length(); ++i) {
                    JSONObject guide = guides.getJSONObject(i);
                    ItemInfo item = parseItem(ctx, guide);
                    if (item != null) {
                        items.add(item);
                    }
                }
                return items;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return items;
    }

    public static String readRawResource(final Context ctx, final int rawId) {
        BufferedReader reader = null;;
        try {
            String line;
            StringBuilder sb = new StringBuilder();
            InputStream is = ctx.getResources().openRawResource(rawId);
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            // Reading ends at end of stream or at the first empty line, and lines are joined
            // without separators.
            while (!TextUtils.isEmpty((line = reader.readLine()))) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null is returned when the resource cannot be read.
        return null;
    }
}
