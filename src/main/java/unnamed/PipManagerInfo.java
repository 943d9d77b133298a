package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The saved state of the picture-in-picture clips. */
public class PipManagerInfo {
    @SerializedName("PMI_0")
    public List<PipMaskItem> clipInfos = new ArrayList<>();

    /** The state kept in the preferences or a draft; null for none or unreadable text. */
    public static PipManagerInfo parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PipManagerInfo.class);
        } catch (RuntimeException e) {
            FileLogger.error("PipManagerInfo", "parse failed", e);
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
