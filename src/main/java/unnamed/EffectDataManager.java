package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;

/**
 * The loaded effect catalogue, looked up by EffectBitmapLoader when an effect filter is built.
 * The material layer hands it the catalogue (setEffectDataList) or its JSON (loadFromJson, the
 * EffectModel object with an "effectList" array).
 */
public class EffectDataManager {
    private static volatile EffectDataManager instance;

    private final Context context;
    private final List<EffectData> effectDataList = Collections.synchronizedList(new ArrayList<>());

    private EffectDataManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EffectDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EffectDataManager.class) {
                if (instance == null) {
                    instance = new EffectDataManager(context);
                }
            }
        }
        return instance;
    }

    /** A copy of the catalogue (empty until loaded). */
    public List<EffectData> getEffectDataList() {
        synchronized (effectDataList) {
            return new ArrayList<>(effectDataList);
        }
    }

    public void setEffectDataList(List<EffectData> list) {
        synchronized (effectDataList) {
            effectDataList.clear();
            if (list != null) {
                effectDataList.addAll(list);
            }
        }
    }

    public EffectData findById(int filterId) {
        synchronized (effectDataList) {
            for (EffectData data : effectDataList) {
                if (data != null && data.getFilterID() == filterId) {
                    return data;
                }
            }
        }
        return null;
    }

    /** Reads the catalogue from the effect config JSON; false when it has no effect list. */
    public boolean loadFromJson(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonElement list = root;
            if (root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                list = obj.get("effectList");
            }
            if (list == null || !list.isJsonArray()) {
                return false;
            }
            List<EffectData> parsed = new Gson().fromJson(list, new TypeToken<List<EffectData>>() {}.getType());
            setEffectDataList(parsed);
            return true;
        } catch (Exception e) {
            Trace.log("EffectDataManager: bad effect config " + e);
            return false;
        }
    }

    public void clear() {
        effectDataList.clear();
    }
}
