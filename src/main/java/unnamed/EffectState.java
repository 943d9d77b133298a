package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The saved state of the effect track: its effects. */
public class EffectState {
    @SerializedName("ES_0")
    public List<EffectItem> mClips = new ArrayList<>();

    /** The state kept in the preferences or a draft; null for none or unreadable text. */
    public static EffectState parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, EffectState.class);
        } catch (RuntimeException e) {
            FileLogger.error("EffectState", "parse failed", e);
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
