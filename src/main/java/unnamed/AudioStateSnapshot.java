package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The saved state of the audio tracks: their clips. */
public class AudioStateSnapshot {
    @SerializedName("ASS_0")
    public List<TimelineClip> mClips = new ArrayList<>();

    /** The state kept in the preferences or a draft; null for none or unreadable text. */
    public static AudioStateSnapshot parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AudioStateSnapshot.class);
        } catch (RuntimeException e) {
            FileLogger.error("AudioStateSnapshot", "parse failed", e);
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
