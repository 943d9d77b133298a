/*
 * Adds an audio clip's file, name, mix settings and time bounds to the timeline fields of
 * TimelineItem, all stored by Gson under short keys. copyFrom and the copy constructor carry every
 * field across. Several getters fall back to derived values when a field is unset: the name, the
 * file length, sourceEnd and the trim end. getAudioClipProperty packs the cut, track position,
 * fades, volume and speed into the object the player mixes.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.jalralin.instashot.player.AudioClipProperty;
import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.io.File;

/**
 * A clip of an audio track (music, sound effect, recording or audio taken from a video). It sits
 * at startTime on the timeline, in track row, and plays the part [cutStart, cutEnd) of its file,
 * at its speed, so it lasts (cutEnd - cutStart) / speed. trimStart/trimEnd bound how far the cut
 * may be widened again, and sourceStart/sourceEnd the part of the file that may be used at all.
 * Times are microseconds.
 */
public class AudioClip extends TimelineItem {
    /** The longest audio clip the timeline keeps room for. */
    public static final long MAX_DURATION = 3600L * 1000000L;

    /**
     * These keys are what saved projects hold; renaming one leaves Gson unable to fill that field
     * from data written under the old key.
     */
    @SerializedName("ACI_1")
    protected String path;
    @SerializedName("ACI_2")
    protected String name;
    @SerializedName("ACI_3")
    protected float volume = 1.0f;
    @SerializedName("ACI_4")
    protected float speed = 1.0f;
    @SerializedName("ACI_5")
    protected long length;
    @SerializedName("ACI_6")
    protected long trimStart;
    @SerializedName("ACI_7")
    protected long trimEnd;
    @SerializedName("ACI_8")
    protected long sourceStart;
    @SerializedName("ACI_9")
    protected long sourceEnd;
    @SerializedName("ACI_10")
    protected long fadeInDuration;
    @SerializedName("ACI_11")
    protected long fadeOutDuration;
    @SerializedName("ACI_12")
    protected int clipId;
    @SerializedName("ACI_13")
    protected VideoFileInfo fileInfo;

    /**
     * A null source leaves the defaults, so the clip has full volume, normal speed and every time
     * field of this class at zero.
     */
    public AudioClip(AudioClip other) {
        if (other != null) {
            copyFrom(other);
        }
    }

    @Override
    public void copyFrom(TimelineItem item) {
        // The superclass copies the shared timeline fields first; the audio fields follow only
        // when the source is itself an AudioClip, so copying from another kind of item leaves them
        // untouched.
        super.copyFrom(item);
        if (item instanceof AudioClip) {
            AudioClip other = (AudioClip) item;
            path = other.path;
            name = other.name;
            volume = other.volume;
            speed = other.speed;
            length = other.length;
            trimStart = other.trimStart;
            trimEnd = other.trimEnd;
            sourceStart = other.sourceStart;
            sourceEnd = other.sourceEnd;
            fadeInDuration = other.fadeInDuration;
            fadeOutDuration = other.fadeOutDuration;
            clipId = other.clipId;
            // The VideoFileInfo reference is assigned, so both clips point at the same object.
            fileInfo = other.fileInfo;
        }
    }

    // ---- file

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public VideoFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(VideoFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getName() {
        // With no name set, the file's last path part stands in, for example song.mp3 for
        // /music/song.mp3; with neither a name nor a path, null is returned.
        if (name == null && path != null) {
            return new File(path).getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Name and title are written together here and in setTitle, so getName and getTitle agree
        // after either setter.
        this.title = name;
    }

    @Override
    public String getTitle() {
        return title != null ? title : getName();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        this.name = title;
    }

    public int getClipId() {
        return clipId;
    }

    // ---- times

    /** Sets how much of the file plays from cutStart; the file is at least that long. */
    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        // length only ever grows here: a length of 4 s with cutEnd at 6 s becomes 6 s, while a
        // length of 10 s stays as it is.
        length = Math.max(length, cutEnd);
    }

    /** Microseconds of the whole file. */
    public long getLength() {
        // A length of zero or less counts as unknown, and the cut's end is then the best known
        // bound.
        return length > 0 ? length : cutEnd;
    }

    public long getPlayDuration() {
        // Turns the cut's duration into time on the timeline through SpeedUtils with this clip's
        // speed; getEndTime builds on it.
        return SpeedUtils.applySpeed(getDuration(), speed);
    }

    @Override
    public long getEndTime() {
        // The end uses the played length, not the cut length, so changing the speed moves where
        // the clip ends on the timeline.
        return startTime + getPlayDuration();
    }

    public void setTimelineStart(long start) {
        setStartTime(start);
    }

    public void setCutStartTime(long start) {
        setCutStart(start);
    }

    public void setCutEndTime(long end) {
        setCutEnd(end);
    }

    public long getCutDuration() {
        return getDuration();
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

    public void setClipStart(long start) {
        // This setter and the next three write the trim bounds; the cut itself is set through
        // setCutStartTime and setCutEndTime.
        trimStart = start;
    }

    public void setClipEnd(long end) {
        trimEnd = end;
    }

    public void setClipStartTime(long start) {
        trimStart = start;
    }

    public void setClipEndTime(long end) {
        trimEnd = end;
    }

    public long getSourceStart() {
        return sourceStart;
    }

    public void setSourceStart(long sourceStart) {
        this.sourceStart = sourceStart;
    }

    public long getSourceEnd() {
        // A sourceEnd of zero or less means the usable part runs to the end of the file.
        return sourceEnd > 0 ? sourceEnd : getLength();
    }

    public void setSourceEnd(long sourceEnd) {
        this.sourceEnd = sourceEnd;
    }

    public long getRangeStart() {
        return getSourceStart();
    }

    public long getRangeEnd() {
        return getSourceEnd();
    }

    /** Latest end the cut may reach. */
    @Override
    public long getTrimStartUs() {
        // A trimEnd of zero means no limit was set, so the whole file's length is the bound.
        return trimEnd > 0 ? trimEnd : getLength();
    }

    /** Earliest start the cut may reach. */
    @Override
    public long getTrimEndUs() {
        return trimStart;
    }

    @Override
    public float getPlaybackRate() {
        return speed;
    }

    // ---- mix

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    /** What the player needs to mix this clip. */
    public AudioClipProperty getAudioClipProperty() {
        AudioClipProperty property = new AudioClipProperty();
        // startTime and endTime are positions in the file and startTimeInTrack the position on the
        // timeline; speed is passed as set, not folded into these times.
        property.startTime = cutStart;
        property.endTime = cutEnd;
        property.startTimeInTrack = startTime;
        property.fadeInDuration = fadeInDuration;
        property.fadeOutDuration = fadeOutDuration;
        property.volume = volume;
        property.speed = speed;
        return property;
    }

    @Override
    public String toString() {
        return "AudioClip{path=" + path + ", start=" + startTime + ", cut=" + cutStart + "-" + cutEnd + ", row=" + row + "}";
    }
}
