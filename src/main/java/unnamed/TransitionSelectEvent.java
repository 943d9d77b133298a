package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The transition into the next clip that the user picked: its type (0 none) and its duration in
 * microseconds. A clip keeps it and the draft stores it.
 */
public class TransitionSelectEvent {
    @SerializedName("type")
    private int type;
    @SerializedName("duration")
    private long duration;
    /** The transition overlaps both clips: its duration is split between one's end and the next's start. */
    @SerializedName("shared")
    private boolean shared;
    /** The transition's resource (a shader or video file) when its type needs one. */
    @SerializedName("path")
    private String path;

    public TransitionSelectEvent() {
    }

    public TransitionSelectEvent(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /** Sets type and resource together (the duration stays). */
    public void setTransition(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /** The resource the type needs (the path), as the transition panel names it. */
    public String getResource() {
        return path;
    }

    /** Type and resource together. */
    public void setType(int type, String resource) {
        setTransition(type, resource);
    }

    public boolean hasDuration() {
        return duration > 0;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** The same transition: type, duration, sharing and resource (the panel compares a clip's with its copy). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransitionSelectEvent)) {
            return false;
        }
        TransitionSelectEvent other = (TransitionSelectEvent) o;
        return type == other.type && duration == other.duration && shared == other.shared
                && java.util.Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, duration, shared, path);
    }

    /** A transition that shows: a type other than none and a duration. */
    public boolean isValid() {
        return type != 0 && duration > 0;
    }

    /** Back to no transition. */
    public void reset() {
        type = 0;
        duration = 0;
        shared = false;
        path = null;
    }

    public TransitionSelectEvent copy() {
        TransitionSelectEvent copy = new TransitionSelectEvent(type, duration);
        copy.shared = shared;
        copy.path = path;
        return copy;
    }
}
