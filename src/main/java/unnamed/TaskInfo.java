package unnamed;

import com.google.gson.annotations.SerializedName;
import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * The source of a reversed clip as it was before its first reverse: the original file and the
 * clip's ranges in it (source range startTime/endTime, trim history trimStart/trimEnd, cut range
 * cutStart/cutEnd, µs) and its speed. Kept on the clip (VideoItem.getTaskInfo) so a second
 * reverse can restore the original.
 */
public class TaskInfo implements Cloneable {
    @SerializedName("TI_0")
    private VideoFileInfo fileInfo;
    @SerializedName("TI_1")
    private long startTime;
    @SerializedName("TI_2")
    private long endTime;
    @SerializedName("TI_3")
    private long trimStart;
    @SerializedName("TI_4")
    private long trimEnd;
    @SerializedName("TI_5")
    private long cutStart;
    @SerializedName("TI_6")
    private long cutEnd;
    @SerializedName("TI_7")
    private float speed = 1.0f;

    public VideoFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(VideoFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(long trimStart) {
        this.trimStart = trimStart;
    }

    public long getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(long trimEnd) {
        this.trimEnd = trimEnd;
    }

    public long getCutStart() {
        return cutStart;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Path of the original file ("" without one). */
    public String getSourcePath() {
        return fileInfo != null && fileInfo.getFilePath() != null ? fileInfo.getFilePath() : "";
    }

    @Override
    public TaskInfo clone() {
        try {
            TaskInfo copy = (TaskInfo) super.clone();
            copy.fileInfo = fileInfo != null ? (VideoFileInfo) fileInfo.clone() : null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
