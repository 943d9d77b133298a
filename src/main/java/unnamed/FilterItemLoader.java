/*
 * Turns a JSON array stored in a raw resource into FilterItem objects. loadItems reads the
 * resource as text with readRawResource and hands it to parseItemList, which calls parseItem for
 * each array element. Errors are printed and swallowed at every stage, so callers get partial or
 * empty results rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterItemLoader {

    public static List<FilterItem> loadItems(Context context) {
        return parseItemList(context, readRawResource(context, RawResources.filterItems));
    }

    /**
     * True when bit 16 is set: 65536 and 65537 give true, and 65535 gives false.
     */
    public static boolean hasFlag(int value) {
        return (value & 65536) > 0;
    }

    public static FilterItem parseItem(Context context, JSONObject object) {
        if (object == null) {
            return null;
        }
        FilterItem item = new FilterItem();
        // Only keys present in the object are copied. A failure on one key, such as a color string
        // that Color.parseColor rejects, skips the remaining keys but still returns the item with
        // the fields set so far.
        try {
            if (object.has("id")) {
                item.setId(object.getInt("id"));
            }
            if (object.has("itemType")) {
                item.setItemType(object.getInt("itemType"));
            }
            if (object.has("name")) {
                item.setName(object.getString("name"));
            }
            if (object.has("color")) {
                item.setColor(object.getString("color"));
            }
            if (object.has("marskColor")) {
                item.setMaskColor(Color.parseColor(object.getString("marskColor")));
            }
            if (object.has("drawableCloud")) {
                item.setDrawableCloud(object.getString("drawableCloud"));
            }
            if (object.has("lookupImageName")) {
                item.lookupImageName = object.getString("lookupImageName");
            }
            if (object.has("stringKey")) {
                item.setStringKey(object.getString("stringKey"));
            }
            if (object.has("serverData")) {
                JSONObject serverData = object.getJSONObject("serverData");
                // The int is narrowed to a byte that keeps the low 8 bits, so 300 becomes 44.
                byte type = (byte) serverData.getInt("type");
                String serverId = serverData.getString("serverID");
                item.setServerData(new ServerData(type, serverId, serverData.getInt("length")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public static List<FilterItem> parseItemList(Context context, String json) {
        List<FilterItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // A null from parseItem is skipped. A non-object element throws and ends the loop, but
            // the items collected before it are still returned, so the result is never null.
            for (int i = 0; i < array.length(); i++) {
                FilterItem item = parseItem(context, array.getJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return items;
    }

    public static String readRawResource(Context context, int resId) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        String lineString, readString = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
            // Lines are joined without separators, and reading stops at the first empty line, so
            // text after a blank line is left out. Any failure makes the method return null rather
            // than partial text.
            while ((lineString = bufferedReader.readLine()) != null && !TextUtils.isEmpty(lineString)) {
                builder.append(lineString);

            }
            readString = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readString;
    }

}
