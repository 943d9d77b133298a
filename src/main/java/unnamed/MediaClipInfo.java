package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The saved state of the clip list: the clips and the canvas they are placed on. */
public class MediaClipInfo {
    @SerializedName("MCI_0")
    public List<VideoItem> mClips;
    @SerializedName("MCI_1")
    public double mRatio = 1.0;
    @SerializedName("MCI_2")
    public int mRatioIndex;
    @SerializedName("MCI_3")
    public int mPositionMode = 1;
    @SerializedName("MCI_4")
    public int mSelectedIndex = -1;

    /** The state written by ClipManager.save; null for none or unreadable text. */
    public static MediaClipInfo parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MediaClipInfo.class);
        } catch (RuntimeException e) {
            Logger.log("MediaClipInfo", "parse failed: " + e);
            return null;
        }
    }
}
