package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Base of everything the editor places on its timeline: the overlay items drawn on the video
 * (text, stickers, picture-in-picture) and the clips of the extra tracks (audio, effects). Times
 * are microseconds. An item starts at startTime on the timeline, in track row and position column,
 * and plays the part [cutStart, cutEnd) of its source, so it lasts cutEnd - cutStart.
 */
public abstract class TimelineItem implements Cloneable {

    @SerializedName("BCI_1")
    protected int row;

    @SerializedName("BCI_2")
    protected int column;

    @SerializedName("BCI_3")
    protected long startTime;

    @SerializedName("BCI_4")
    protected long cutStart;

    @SerializedName("BCI_5")
    protected long cutEnd;

    @SerializedName("BCI_6")
    protected int color;

    @SerializedName("BCI_7")
    protected String title;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public long getDuration() {
        return cutEnd - cutStart;
    }

    /**
     * Keeps cutStart and moves cutEnd, so the item ends duration after it starts.
     */
    public void setDuration(long duration) {
        cutEnd = cutStart + duration;
    }

    public long getEndTime() {
        return startTime + getDuration();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the played part of the source to [startUs, endUs).
     */
    public void trimToRange(long startUs, long endUs) {
        cutStart = startUs;
        cutEnd = endUs;
    }

    /**
     * Ends the played part at endUs, no later than getTrimStartUs().
     */
    public void seekToTrimmed(long endUs) {
        trimToRange(getSourceDurationUs(), Math.min(endUs, getTrimStartUs()));
    }

    /**
     * Starts the played part at startUs, no earlier than getTrimEndUs().
     */
    public void clampTrimStart(long startUs) {
        trimToRange(Math.max(startUs, getTrimEndUs()), getClipEndUs());
    }

    /**
     * Where the item sits on the timeline.
     */
    public long getClipStartUs() {
        return startTime;
    }

    /**
     * End of the played part of the source.
     */
    public long getClipEndUs() {
        return cutEnd;
    }

    /**
     * Start of the played part of the source; trimToRange(getSourceDurationUs(), getClipEndUs())
     * restores the current part.
     */
    public long getSourceDurationUs() {
        return cutStart;
    }

    /**
     * Latest end the played part may reach; an item without a source of its own has no limit.
     */
    public long getTrimStartUs() {
        return Long.MAX_VALUE;
    }

    /**
     * Earliest start the played part may reach.
     */
    public long getTrimEndUs() {
        return 0;
    }

    /**
     * Playback rate of the source; 1 for an item that has none.
     */
    public float getPlaybackRate() {
        return 1.0f;
    }

    public void copyFrom(TimelineItem item) {
        row = item.row;
        column = item.column;
        startTime = item.startTime;
        cutStart = item.cutStart;
        cutEnd = item.cutEnd;
        color = item.color;
        title = item.title;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
