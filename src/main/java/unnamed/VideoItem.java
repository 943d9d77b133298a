/*
 * Holds one main-track clip's source file, time ranges, audio, transition, filters and canvas
 * placement, and turns them into the player's VideoClipProperty through createProperty. The range
 * setters setStartTime, setEndTime, setDuration and updateTimeRange go through updateDurations, so
 * the stored duration follows endTime - startTime; the cut and trim setters store their values as
 * given. Trim limits come from getMinBound and getMaxBound, and getMaxBound falls back to the
 * file's end when no cut range is set. Copies go through copyFrom, which clones arrays, filters,
 * effects, transition and crop but keeps the same file info object unless the deep-copy
 * constructor clones it. Many getters are aliases that read the same field.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.jalralin.graphicproc.filter.ISCropFilter;
import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.io.File;
import java.util.Arrays;

/**
 * One clip of the main track, as stored in the project and the draft. Times are microseconds.
 * startTime/endTime are the played range inside the source file (absolute, so they include the
 * file's own start time); cutStart/cutEnd bound what trimming may reach (the whole file, or the
 * section imported); trimStart/trimEnd keep the range before the last trim for undo and reverse.
 * The clip plays on the timeline for (endTime - startTime) / speed.
 */
public class VideoItem extends TimeConstants implements Cloneable {
    /** Shortest transition and the step of the transition duration bar. */
    public static final long MIN_TRANSITION_DURATION = 200000L;
    public static final long TRANSITION_DURATION_STEP = 100000L;

    /**
     * The MCI_ strings are the JSON keys Gson writes to the draft, so changing one leaves values
     * saved under the old key unread. A null file info makes getPath null, and getWidth,
     * getHeight, getFileStartUs and getLength all read 0.
     */
    @SerializedName("MCI_1")
    protected VideoFileInfo fileInfo;
    @SerializedName("MCI_2")
    protected long startTime;
    @SerializedName("MCI_3")
    protected long endTime;
    @SerializedName("MCI_4")
    protected long cutStart;
    @SerializedName("MCI_5")
    protected long cutEnd;
    @SerializedName("MCI_6")
    protected long trimStart;
    @SerializedName("MCI_7")
    protected long trimEnd;
    /**
     * Only updateDurations and copyFrom write this cache; getDuration computes endTime - startTime
     * directly and never reads it.
     */
    @SerializedName("MCI_8")
    protected long duration;
    /**
     * Zero or less means unknown: getOriginalDuration then falls back to the file length, and
     * updateDurations fills it from the file once, the first time a range is set.
     */
    @SerializedName("MCI_9")
    protected long originalDuration;
    /**
     * 1.0 is the unchanged level. hasVolumeMark compares against it, and createProperty sends 0 in
     * its place while the clip is muted.
     */
    @SerializedName("MCI_10")
    protected float volume = 1.0f;
    @SerializedName("MCI_11")
    protected boolean image;
    @SerializedName("MCI_12")
    protected boolean blank;
    @SerializedName("MCI_13")
    protected int rotation;
    @SerializedName("MCI_14")
    protected boolean flipX;
    @SerializedName("MCI_15")
    protected boolean flipY;
    /**
     * 4x4 OpenGL matrices of 16 floats that start as identity. copyFrom and setMatrix store copies
     * so that each clip owns its own arrays.
     */
    @SerializedName("MCI_16")
    protected float[] matrix = identity();
    @SerializedName("MCI_17")
    protected float[] flipMatrix = identity();
    @SerializedName("MCI_18")
    protected int fitMode = 1;
    @SerializedName("MCI_19")
    protected int backgroundColor = Color.BLACK;
    /**
     * -1 is the value setBackground puts back when a colour background is chosen.
     */
    @SerializedName("MCI_20")
    protected int blurLevel = -1;
    @SerializedName("MCI_21")
    protected String patternPath;
    @SerializedName("MCI_22")
    protected double targetAspect = 1.0;
    @SerializedName("MCI_23")
    protected int ratioType;
    @SerializedName("MCI_24")
    protected TransitionSelectEvent transition = new TransitionSelectEvent();
    @SerializedName("MCI_25")
    protected float speed = 1.0f;
    @SerializedName("MCI_26")
    protected FilterProperty filterProperty = new FilterProperty();
    @SerializedName("MCI_27")
    protected EffectProperty effectProperty = new EffectProperty();
    @SerializedName("MCI_28")
    protected float zoomFactor = 1.0f;
    /**
     * Range 0..255. getAlpha divides by 255, so 255 gives 1.0 and 128 gives about 0.502.
     */
    @SerializedName("MCI_29")
    protected int opacity = 255;
    @SerializedName("MCI_30")
    protected boolean locked;
    /**
     * Two colours. setBackgroundColor replaces both with one colour, and setColors and copyFrom
     * store a clone instead of the caller's array.
     */
    @SerializedName("MCI_31")
    protected int[] backgroundColors = new int[]{-16777216, -16777216};
    @SerializedName("MCI_32")
    protected int trackIndex;
    @SerializedName("MCI_33")
    protected String name;
    @SerializedName("MCI_34")
    protected boolean muted;
    @SerializedName("MCI_35")
    protected int canvasMode;
    @SerializedName("MCI_36")
    protected TaskInfo taskInfo;
    @SerializedName("MCI_38")
    protected float aspectRatio = 1.0f;
    @SerializedName("MCI_39")
    protected int clipType;
    @SerializedName("MCI_40")
    protected float originalVolume = 1.0f;
    /**
     * Where the clip begins on the timeline. setTimelineStart, setTimelineTime, setStartOffset and
     * setOffset all write this field, and createProperty passes it to the player as
     * startTimeInVideo.
     */
    @SerializedName("MCI_41")
    protected long timelineStart;
    @SerializedName("MCI_42")
    protected float baseScale = 1.0f;
    @SerializedName("MCI_43")
    protected int backgroundMode = 2;
    @SerializedName("MCI_44")
    protected int overlayMode = 2;
    @SerializedName("MCI_45")
    protected float[] backgroundTransform = identity();
    @SerializedName("MCI_46")
    protected String backgroundPath;
    @SerializedName("MCI_47")
    protected int backgroundStyle;
    @SerializedName("MCI_48")
    protected int ratioIndex;
    @SerializedName("MCI_49")
    protected long savedStartTime;
    @SerializedName("MCI_50")
    protected long savedEndTime;
    @SerializedName("MCI_51")
    protected long assetId;
    /** The crop of the clip's frame (the crop panel, menu 9). */
    protected ISCropFilter cropFilter = new ISCropFilter();

    /**
     * Gson skips transient fields. Because the class has a no-argument constructor, a clip read
     * from a draft starts with these initial values and not with saved ones.
     */
    protected transient AspectCalculator aspectCalculator = new AspectCalculator();
    protected transient EffectContext animationProperty = new EffectContext();
    protected transient float[] curveSpeed;
    /**
     * Points at the same object as aspectCalculator. setAspectCalculator and copyFrom assign both
     * together to keep it that way.
     */
    public transient AspectCalculator flipHelper = aspectCalculator;
    public transient boolean hFlip;
    protected transient boolean loaded;
    protected transient boolean decoded;

    public VideoItem() {
    }

    /**
     * A null source leaves every field at its default. Otherwise the new clip refers to the same
     * file info object as the source.
     */
    public VideoItem(VideoItem other) {
        if (other != null) {
            copyFrom(other, true);
        }
    }

    /** A copy whose file info is a clone of the other's, so later edits of the file info stay apart. */
    public VideoItem(VideoItem other, boolean deepCopy) {
        this(other);
        // copyFrom has already put the shared file info in place; only a deep copy swaps it for a
        // clone. A source without file info leaves null.
        if (deepCopy && other != null && other.fileInfo != null) {
            fileInfo = (VideoFileInfo) other.fileInfo.clone();
        }
    }

    static float[] identity() {
        // setIdentityM fills the 16 floats with ones on the diagonal and zeros elsewhere.
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Copies every property; a clip that already has a file info keeps its own. */
    public void copyFrom(VideoItem other) {
        // Takes the other's file info only while this clip has none. A clip with a file keeps it
        // and still takes the other's time ranges.
        copyFrom(other, fileInfo == null);
    }

    public void copyFrom(VideoItem other, boolean withFile) {
        // With withFile false the current file info stays, even though every range below is copied
        // from the other clip.
        if (withFile) {
            fileInfo = other.fileInfo;
        }
        startTime = other.startTime;
        endTime = other.endTime;
        cutStart = other.cutStart;
        cutEnd = other.cutEnd;
        trimStart = other.trimStart;
        trimEnd = other.trimEnd;
        duration = other.duration;
        originalDuration = other.originalDuration;
        volume = other.volume;
        image = other.image;
        blank = other.blank;
        rotation = other.rotation;
        flipX = other.flipX;
        flipY = other.flipY;
        // Copied, not shared, so moving one clip on the canvas leaves the other where it was.
        matrix = copyOf(other.matrix);
        flipMatrix = copyOf(other.flipMatrix);
        fitMode = other.fitMode;
        backgroundColor = other.backgroundColor;
        blurLevel = other.blurLevel;
        patternPath = other.patternPath;
        targetAspect = other.targetAspect;
        ratioType = other.ratioType;
        // A null transition on the other side becomes a fresh default, so the copy always has one
        // to edit.
        transition = other.transition == null ? new TransitionSelectEvent() : other.transition.copy();
        speed = other.speed;
        try {
            // A clone failure is rethrown as an unchecked IllegalStateException, so copyFrom
            // declares no checked exception to its many callers.
            filterProperty = other.filterProperty == null ? new FilterProperty() : (FilterProperty) other.filterProperty.clone();
            effectProperty = other.effectProperty == null ? new EffectProperty() : (EffectProperty) other.effectProperty.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        zoomFactor = other.zoomFactor;
        opacity = other.opacity;
        locked = other.locked;
        backgroundColors = other.backgroundColors == null ? null : other.backgroundColors.clone();
        trackIndex = other.trackIndex;
        name = other.name;
        muted = other.muted;
        canvasMode = other.canvasMode;
        // taskInfo is assigned by reference, so both clips keep the same TaskInfo object.
        taskInfo = other.taskInfo;
        aspectRatio = other.aspectRatio;
        clipType = other.clipType;
        originalVolume = other.originalVolume;
        timelineStart = other.timelineStart;
        baseScale = other.baseScale;
        backgroundMode = other.backgroundMode;
        overlayMode = other.overlayMode;
        backgroundTransform = copyOf(other.backgroundTransform);
        backgroundPath = other.backgroundPath;
        backgroundStyle = other.backgroundStyle;
        ratioIndex = other.ratioIndex;
        savedStartTime = other.savedStartTime;
        savedEndTime = other.savedEndTime;
        assetId = other.assetId;
        // A null crop becomes a new filter, so a copy always has a crop filter to edit.
        cropFilter = other.cropFilter == null ? new ISCropFilter() : (ISCropFilter) other.cropFilter.clone();
        hFlip = other.hFlip;
        // Each copy gets its own calculator and points flipHelper at it. Transient state such as
        // curveSpeed, loaded and decoded is not assigned here.
        aspectCalculator = new AspectCalculator();
        flipHelper = aspectCalculator;
    }

    private static float[] copyOf(float[] a) {
        return a == null ? null : Arrays.copyOf(a, a.length);
    }

    /** Takes the other clip's properties, keeping this clip's position on the canvas. */
    public void applyFrom(VideoItem other) {
        // copyFrom swaps in copies of the other clip's matrices. The old array references are
        // saved first and put back afterwards, so the placement and flip survive while every other
        // property changes.
        float[] keepMatrix = matrix;
        float[] keepFlip = flipMatrix;
        copyFrom(other);
        matrix = keepMatrix;
        flipMatrix = keepFlip;
    }

    @Override
    public Object clone() {
        // Builds the clip with the deep-copy constructor and does not call super.clone, so the
        // file info is cloned too.
        return new VideoItem(this, true);
    }

    // ---- source file

    public VideoFileInfo getFileInfo() {
        return fileInfo;
    }

    public VideoFileInfo getMediaInfo() {
        return fileInfo;
    }

    /** The source file of the clip (its whole length: getDurationUs). */
    public VideoFileInfo getVideoClip() {
        return getVideoInfo();
    }

    /** What an image loader shows for the clip: its file (a picture, or a video's frame). */
    public String getThumbnail(android.content.Context context) {
        // Returns the file path, or null when the clip has no file info.
        return getPath();
    }

    public VideoFileInfo getVideoInfo() {
        return fileInfo;
    }

    public VideoFileInfo getSourceInfo() {
        return fileInfo;
    }

    public VideoFileInfo getSource() {
        return fileInfo;
    }

    public String getPath() {
        return fileInfo == null ? null : fileInfo.getPath();
    }

    public String getFilePath() {
        return getPath();
    }

    public String getName() {
        if (name != null) {
            return name;
        }
        String path = getPath();
        // Without a set name, the last part of the path is used: "/data/media/clip.mp4" gives
        // "clip.mp4", and no file gives "".
        return path == null ? "" : new File(path).getName();
    }

    public Uri toUri(String directory) {
        return Uri.fromFile(new File(directory, getName()));
    }

    public int getWidth() {
        return fileInfo == null ? 0 : fileInfo.getWidth();
    }

    public int getHeight() {
        return fileInfo == null ? 0 : fileInfo.getHeight();
    }

    /** Microseconds of the file start, where the cut and trim ranges are measured from. */
    public long getFileStartUs() {
        // The file info's value times 1e6, truncated to a long: 1.5 becomes 1500000.
        return fileInfo == null ? 0 : (long) (fileInfo.getStartTime() * 1000000.0);
    }

    /** Microseconds of the whole source file. */
    public long getLength() {
        // Same scaling as the file start: 12.25 becomes 12250000, and no file info gives 0.
        return fileInfo == null ? 0 : (long) (fileInfo.getDuration() * 1000000.0);
    }

    public long getOriginalDuration() {
        // A positive stored value wins. 0 or less reads the file length, so a 10 s file gives
        // 10000000.
        return originalDuration > 0 ? originalDuration : getLength();
    }

    public long getTotalDuration() {
        return getOriginalDuration();
    }

    // ---- ranges

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Setting start or end also refreshes the cached duration and, the first time, the
        // original duration.
        updateDurations();
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        updateDurations();
    }

    public long getStart() {
        return startTime;
    }

    public long getCutStart() {
        return cutStart;
    }

    public void setCutStart(long cutStart) {
        // Cut setters leave the played range and the cached durations alone. Callers keep
        // startTime and endTime inside the new bounds themselves.
        this.cutStart = cutStart;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public void setCutEndTime(long cutEnd) {
        // Takes an offset from the file start: a file starting at 1000000 and an argument of
        // 3000000 give cutEnd 4000000.
        setCutEnd(getFileStartUs() + cutEnd);
    }

    /**
     * Sets both bounds together, with no check on order and no duration update.
     */
    public void setCutRange(long start, long end) {
        cutStart = start;
        cutEnd = end;
    }

    /** Sets where the trim history starts (as setTrimStart). */
    public void setTrimStartPoint(long trimStart) {
        setTrimStart(trimStart);
    }

    /** Sets where the trim history ends (as setTrimEnd). */
    public void setTrimEndPoint(long trimEnd) {
        setTrimEnd(trimEnd);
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

    /** Lowest start a trim may reach. */
    public long getMinBound() {
        // cutStart is used even when no cut range was set, in which case it is 0.
        return cutStart;
    }

    /** Highest end a trim may reach. */
    public long getMaxBound() {
        // A cut end not above cutStart counts as no cut. With cutStart 0, cutEnd 0, file start
        // 500000 and length 10000000, the bound is 10500000.
        return cutEnd > cutStart ? cutEnd : getFileStartUs() + getLength();
    }

    public long getStartBound() {
        return getMinBound();
    }

    public long getEndBound() {
        return getMaxBound();
    }

    public long getSourceStart() {
        return getMinBound();
    }

    public long getSourceEnd() {
        return getMaxBound();
    }

    public long getSourceStartTime() {
        return getMinBound();
    }

    public long getSourceEndTime() {
        return getMaxBound();
    }

    public long getClipStart() {
        return getMinBound();
    }

    public long getClipEnd() {
        return getMaxBound();
    }

    public long getSourceDuration() {
        // With cutStart 2000000 and cutEnd 7000000 this is 5000000; with no cut range it runs from
        // cutStart to the file's end.
        return getMaxBound() - getMinBound();
    }

    /** Source microseconds played, before speed. */
    public long getDuration() {
        return endTime - startTime;
    }

    public void setDuration(long duration) {
        // Keeps the start and moves the end: start 2000000 with a duration of 3000000 puts the end
        // at 5000000.
        endTime = startTime + duration;
        updateDurations();
    }

    public long getCutDuration() {
        return getDuration();
    }

    /** Microseconds the clip lasts on the timeline, after speed. */
    public long getPlayDuration() {
        // Uses the constant speed only; curveSpeed is not read here.
        return SpeedUtils.applySpeed(getDuration(), speed);
    }

    public long getPlaybackDuration() {
        return getPlayDuration();
    }

    public long getTrimmedDuration() {
        return getPlayDuration();
    }

    public long getDurationUs() {
        return getPlayDuration();
    }

    /** Keeps the stored durations in step with the ranges. */
    public void updateDurations() {
        // originalDuration is filled only while it is 0 or less, so later range changes never
        // overwrite it.
        duration = endTime - startTime;
        if (originalDuration <= 0) {
            originalDuration = getLength();
        }
    }

    public void updateTimeRange(long start, long end) {
        startTime = start;
        endTime = end;
        updateDurations();
    }

    public long getTimelineStart() {
        return timelineStart;
    }

    public void setTimelineStart(long timelineStart) {
        this.timelineStart = timelineStart;
    }

    public void setTimelineTime(long timelineTime) {
        this.timelineStart = timelineTime;
    }

    public long getStartTimeInTrack() {
        return timelineStart;
    }

    public void setStartOffset(long offset) {
        this.timelineStart = offset;
    }

    public void setOffset(long offset) {
        this.timelineStart = offset;
    }

    public void setSavedStartTime(long t) {
        savedStartTime = t;
    }

    public void setSavedEndTime(long t) {
        savedEndTime = t;
    }

    /**
     * Writes trimStart, the same field setTrimStart and setTrimStartPoint write.
     */
    public void setOriginalStartTime(long t) {
        trimStart = t;
    }

    /**
     * Writes trimEnd, the same field setTrimEnd and setTrimEndPoint write.
     */
    public void setOriginalEndTime(long t) {
        trimEnd = t;
    }

    /** Resets the trim history to the played range. */
    public void resetState() {
        // After this the trim history equals the played range, so undoing a trim has nothing to go
        // back to.
        trimStart = startTime;
        trimEnd = endTime;
    }

    // ---- speed and volume

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setOriginalVolume(float volume) {
        this.originalVolume = volume;
    }

    /** The clip's volume was changed from the original (the timeline shows a volume mark). */
    public boolean hasVolumeMark() {
        // The tolerance is 0.01: 0.995 shows no mark, while 0.98 or 1.05 does.
        return Math.abs(volume - 1.0f) > 0.01f;
    }

    /** The volume mark stays shown for a muted clip, whatever its volume. */
    public boolean isVolumeMarkShown() {
        return muted;
    }

    public boolean isMuted() {
        // A volume of 0 or less counts as muted even when the muted flag is false.
        return muted || volume <= 0.0f;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    /** The audio of a muted clip, an image or a file without an audio track is not mixed. */
    public boolean shouldSkipAudio() {
        // The file info null test comes before hasAudioTrack, so short-circuiting never calls it
        // on a null file info.
        return isMuted() || image || blank || fileInfo == null || !fileInfo.hasAudioTrack();
    }

    // ---- kind

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isBlank() {
        return blank;
    }

    public boolean isBlankClip() {
        return blank;
    }

    public boolean isPlaceholder() {
        return blank;
    }

    public boolean isNic() {
        // Images and blank clips both play as stills; createProperty sets isImage with the same
        // test.
        return image || blank;
    }

    public int getClipType() {
        return clipType;
    }

    public void setClipType(int clipType) {
        this.clipType = clipType;
    }

    public int getMediaType() {
        return clipType;
    }

    public void setVideoType(int type) {
        clipType = type;
    }

    /**
     * Writes clipType, the same field setClipType and setVideoType write.
     */
    public void setZIndex(int index) {
        clipType = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAssetId() {
        return assetId;
    }

    public long getContentId() {
        return assetId;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isDecoded() {
        return decoded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // ---- transition

    public TransitionSelectEvent getTransition() {
        return transition;
    }

    public TransitionSelectEvent getTransitionInfo() {
        return transition;
    }

    public void setTransition(TransitionSelectEvent transition) {
        // A null argument is replaced with a default, so this setter never leaves the transition
        // null.
        this.transition = transition == null ? new TransitionSelectEvent() : transition;
    }

    public void setTransitionInfo(TransitionSelectEvent transition) {
        setTransition(transition);
    }

    public long getMinTransitionUs() {
        return MIN_TRANSITION_DURATION;
    }

    // ---- filters

    public FilterProperty getFilterProperty() {
        return filterProperty;
    }

    public void setFilterProperty(FilterProperty filterProperty) {
        // Stored as given, null included. copyFrom puts a new FilterProperty in place of a null
        // when it copies this clip.
        this.filterProperty = filterProperty;
    }

    public EffectContext getAnimationProperty() {
        return animationProperty;
    }

    /** Speed that changes over the clip; null plays it at the constant speed. */
    public void setCurveSpeed(float[] curve) {
        this.curveSpeed = curve;
    }

    public FilterProperty getAdjustParams() {
        return filterProperty;
    }

    public void setAdjustParams(FilterProperty property) {
        this.filterProperty = property;
    }

    public FilterProperty getFilterSettings() {
        return filterProperty;
    }

    public EffectProperty getEffectProperty() {
        return effectProperty;
    }

    public void setEffectProperty(EffectProperty effectProperty) {
        this.effectProperty = effectProperty;
    }

    // ---- placement on the canvas

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        // Stores a copy, but getMatrix and its aliases hand out the live array, so writing into
        // what they return moves the clip.
        this.matrix = copyOf(matrix);
    }

    public void setAspectCalculator(AspectCalculator calculator) {
        // Assigns both fields so that flipHelper stays the same object as aspectCalculator.
        this.aspectCalculator = calculator;
        this.flipHelper = calculator;
    }

    /** A fresh trimmer: its reset brings the trim history back to the played range. */
    public ClipTrimmer getTrimRange() {
        // A new trimmer on each call, bound to this clip.
        return new ClipTrimmer(this);
    }

    public float[] getPositionMatrix() {
        return matrix;
    }

    public float[] getClipTransform() {
        return matrix;
    }

    public float[] getScaleMatrix() {
        return flipMatrix;
    }

    public float[] getFlipMatrix() {
        return flipMatrix;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isFlipped() {
        return flipX || flipY;
    }

    public void setFlipped(boolean flipped) {
        // Acts only on a change. Flipping sets flipX and clears flipY, and unflipping clears both.
        // A clip with only flipY set that is asked to flip stays as it is.
        if (flipped != isFlipped()) {
            flipX = flipped;
            flipY = false;
        }
    }

    public boolean isCropped() {
        // A missing crop filter reads as uncropped.
        return cropFilter != null && cropFilter.hasCropRect();
    }

    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getAspect() {
        return getAspectRatio();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public double getSourceRatio() {
        return getAspectRatio();
    }

    /** The canvas ratio the clip is placed in. */
    public double getRatio() {
        return targetAspect;
    }

    public void setRatio(double ratio) {
        this.targetAspect = ratio;
    }

    public int getRatioType() {
        return ratioType;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public void setRatioIndex(int ratioIndex) {
        this.ratioIndex = ratioIndex;
    }

    public int getFitMode() {
        return fitMode;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public int getPositionMode() {
        return fitMode;
    }

    public void setPositionMode(int mode) {
        this.fitMode = mode;
    }

    public int getScaleType() {
        return fitMode;
    }

    public float getScale() {
        return zoomFactor;
    }

    public void setScale(float scale) {
        this.zoomFactor = scale;
    }

    public float getBaseScale() {
        return baseScale;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getAlpha() {
        return opacity / 255.0f;
    }

    public int getCanvasMode() {
        return canvasMode;
    }

    public void setCanvasMode(int canvasMode) {
        this.canvasMode = canvasMode;
    }

    public String getSquareSize() {
        // Width by height of the source, such as "1920x1080"; without file info it is "0x0".
        return getWidth() + "x" + getHeight();
    }

    public float[] getCurrentPosition() {
        float[] dst = new float[2];
        // The origin (0, 0) mapped through the clip's placement matrix, written into a new
        // two-float array.
        GlMatrixUtils.multiplyPoint(matrix, new float[]{0f, 0f}, dst);
        return dst;
    }

    public float[] getOriginalPosition() {
        return new float[]{0f, 0f};
    }

    // ---- background

    public int[] getBackgroundColors() {
        return backgroundColors;
    }

    public int[] getColors() {
        return backgroundColors;
    }

    public void setColors(int[] colors) {
        this.backgroundColors = colors == null ? null : colors.clone();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundColors = new int[]{color, color};
    }

    public void setBackground(int[] colors) {
        // A colour background clears the blur level and the pattern, so only the colours remain in
        // use.
        setColors(colors);
        blurLevel = -1;
        patternPath = null;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public String getPatternPath() {
        return patternPath;
    }

    public void setPatternPath(String patternPath) {
        this.patternPath = patternPath;
    }

    public boolean hasPatternBackground() {
        // An empty path counts as no pattern, the same as null.
        return patternPath != null && patternPath.length() > 0;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * An empty path counts as no background image, the same as null.
     */
    public boolean hasBackgroundImage() {
        return backgroundPath != null && backgroundPath.length() > 0;
    }

    public boolean hasBackgroundFile() {
        return hasBackgroundImage();
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public int getOverlayMode() {
        return overlayMode;
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    public float[] getBackgroundTransform() {
        return backgroundTransform;
    }

    // ---- player

    /** What the preview player and the exporter need of this clip. */
    public VideoClipProperty createProperty() {
        VideoClipProperty property = new VideoClipProperty();
        property.path = getPath();
        property.startTime = startTime;
        property.endTime = endTime;
        // A muted clip is sent with volume 0 whatever its stored volume, so unmuting brings that
        // level back.
        property.volume = muted ? 0.0f : volume;
        property.speed = speed;
        property.isImage = image || blank;
        // True only when the file has an audio track and the clip is not muted, an image or blank;
        // a clip at volume 0 therefore reports no audio.
        property.hasAudio = fileInfo != null && fileInfo.hasAudioTrack() && !shouldSkipAudio();
        // The transition's duration is the overlap with the next clip, and 0 when there is none.
        property.overlapDuration = transition == null ? 0 : transition.getDuration();
        property.startTimeInVideo = timelineStart;
        // The property keeps a reference back to this clip, so the player can reach the live item
        // from it.
        property.mData = this;
        return property;
    }

    public VideoClipProperty getProperty() {
        // A fresh property on each call; changing its fields does not change the clip's own
        // fields.
        return createProperty();
    }

    public VideoClipProperty getClipProperty() {
        return createProperty();
    }

    public VideoClipProperty getVideoClipProperty() {
        return createProperty();
    }

    public VideoClipProperty getClipInfo() {
        return createProperty();
    }

    /** The transition into the next clip, whose middle is where the cut between the two is seen. */
    public TransitionSelectEvent getClipRange() {
        return transition;
    }

    @Override
    public String toString() {
        return "VideoItem{path=" + getPath() + ", start=" + startTime + ", end=" + endTime
                + ", speed=" + speed + ", image=" + image + "}";
    }
}
