package unnamed;

/**
 * Keeps a clip's played range inside the range its source allows, and remembers the range the
 * clip had before the last trim so that reset can bring the trim history back to it.
 */
public class ClipTrimmer {
    private final VideoItem clip;
    private long lastStart = -1;
    private long lastEnd = -1;

    public ClipTrimmer(VideoItem clip) {
        this.clip = clip;
    }

    /**
     * Forgets the remembered range, as when the clip gets another source file; a clip that has no
     * range yet gets the whole file as the range to apply.
     */
    public void reset() {
        lastStart = -1;
        lastEnd = -1;
        clip.resetState();
        if (clip.getEndTime() <= clip.getStartTime()) {
            clip.setTrimStart(clip.getMinBound());
            clip.setTrimEnd(clip.getMaxBound());
        }
    }

    /**
     * Sets the played range, clamped to the source bounds; an image has no bounds. Returns false
     * when nothing of the clip's file is known or the range is empty.
     */
    public boolean trim(long start, long end) {
        if (clip.getFileInfo() == null) {
            return false;
        }
        if (!clip.isImage() && !clip.isBlank()) {
            long min = clip.getMinBound();
            long max = clip.getMaxBound();
            start = Math.max(min, Math.min(start, max));
            end = Math.max(min, Math.min(end, max));
        }
        if (end <= start) {
            return false;
        }
        lastStart = clip.getStartTime();
        lastEnd = clip.getEndTime();
        clip.updateTimeRange(start, end);
        return true;
    }

    public long getStart() {
        return clip.getStartTime();
    }

    public long getEnd() {
        return clip.getEndTime();
    }

    public long getLastStart() {
        return lastStart;
    }

    public long getLastEnd() {
        return lastEnd;
    }
}
