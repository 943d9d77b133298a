/*
 * Holds a project's settings in a form Gson can serialize. The short serialized names keep the
 * JSON keys fixed even if fields are renamed, and copyFrom overwrites this instance from another.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProjectSnapshot {
    @SerializedName("WI_2")
    public int width;
    @SerializedName("WI_4")
    public long endTime;
    @SerializedName("WI_3")
    public long startTime;
    @SerializedName("WI_8")
    public float zoomScale = 14.285714f;
    @SerializedName("WI_6")
    public float speed = 1.0f;

    @SerializedName("WI_0")
    public int formatVersion;

    @SerializedName("WI_1")
    public String name;

    @SerializedName("WI_5")
    public float[] waveform;

    @SerializedName("WI_7")
    public EffectContext filterParams;

    @SerializedName("WI_9")
    public List<String> labels = new ArrayList<>();

    @SerializedName("WI_10")
    public Map<Long, MetadataContainer> keyframeMap = new TreeMap<>((first, second) -> {
        return Long.compare(first, second);
    });

    public void copyFrom(ProjectSnapshot projectSnapshot) {
        this.formatVersion = projectSnapshot.formatVersion;
        this.name = projectSnapshot.name;
        this.width = projectSnapshot.width;
        this.startTime = projectSnapshot.startTime;
        this.endTime = projectSnapshot.endTime;
        this.speed = projectSnapshot.speed;
        // The waveform array and filterParams object are assigned by reference, not copied, so
        // changes made through either snapshot show in both.
        this.waveform = projectSnapshot.waveform;
        this.filterParams = projectSnapshot.filterParams;
        this.zoomScale = projectSnapshot.zoomScale;
        // Labels are appended rather than replaced, so any labels already held stay ahead of the
        // copied ones.
        this.labels.addAll(projectSnapshot.labels);
        // A fresh TreeMap with natural Long ordering gives the same ascending order as the
        // initializer and drops any earlier entries.
        this.keyframeMap = new TreeMap<>();
        this.keyframeMap.putAll(projectSnapshot.keyframeMap);
    }
}
