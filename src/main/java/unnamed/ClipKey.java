package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.Map;

/**
 * A place on the main timeline: the clip's index and a time inside it (position, or offset as some
 * callers name it), with the clip itself. The seek mapper turns one into a timeline time; the
 * clip-duration cache keys on mode, clip and time.
 */
public class ClipKey {
    public int index = -1;
    public int clipIndex = -1;
    public long position;
    public long offset;
    public long time;
    public int mode;
    public MediaClip clip;
    /** The graphic items' keyframe states at this place, shown while the timeline animates to it. */
    public Map<GraphicItem, MetadataContainer> keyframes;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClipKey)) return false;
        ClipKey k = (ClipKey) o;
        return index == k.index && position == k.position && time == k.time && mode == k.mode && clip == k.clip;
    }

    @Override
    public int hashCode() {
        int h = index;
        h = 31 * h + Long.hashCode(position);
        h = 31 * h + Long.hashCode(time);
        h = 31 * h + mode;
        return 31 * h + System.identityHashCode(clip);
    }

    @Override
    public String toString() {
        return "ClipKey{index=" + index + ", position=" + position + ", offset=" + offset + "}";
    }
}
