package unnamed;

import com.jalralin.track.seekbar.CellItemHelper;

/**
 * How the audio rows of the track panel turn handle drags and moves (in pixels) into the times of
 * an audio clip. A clip plays [cutStart, cutEnd) of its file at its speed from startTime; the cut
 * stays inside [sourceStart, sourceEnd] of the file and keeps at least 0.1 s, and nothing starts
 * before 0 on the timeline.
 */
public class AudioConversionTimeProvider implements ConversionTimeProvider {
    private static final long MIN_CUT_US = 100000L;

    private static long toUs(float offset) {
        return CellItemHelper.offsetConvertTimestampUs(offset);
    }

    /** A part of the timeline turned into a part of the file at the clip's speed. */
    private static long toFileUs(AudioClip clip, long timelineUs) {
        return (long) (timelineUs * clip.getSpeed());
    }

    private static long toTimelineUs(AudioClip clip, long fileUs) {
        return (long) (fileUs / clip.getSpeed());
    }

    @Override
    public boolean isArrivedStartBoundTime(BaseItem2 item, float offset) {
        if (!(item instanceof AudioClip)) {
            return false;
        }
        AudioClip clip = (AudioClip) item;
        long delta = toUs(offset);
        return clip.getCutStart() + toFileUs(clip, delta) <= clip.getSourceStart()
                || clip.getStartTime() + delta <= 0;
    }

    @Override
    public boolean isArrivedEndBoundTime(BaseItem2 item, float offset) {
        if (!(item instanceof AudioClip)) {
            return false;
        }
        AudioClip clip = (AudioClip) item;
        return clip.getCutEnd() + toFileUs(clip, toUs(offset)) >= clip.getSourceEnd();
    }

    /** The left handle was dragged by elapsed pixels: the clip starts later or earlier in the file and on the timeline. */
    @Override
    public void updateTimeAfterSeekStart(BaseItem2 item, float elapsed) {
        if (!(item instanceof AudioClip)) {
            return;
        }
        AudioClip clip = (AudioClip) item;
        long cutStart = clip.getCutStart() + toFileUs(clip, toUs(elapsed));
        cutStart = Math.max(clip.getSourceStart(), Math.min(cutStart, clip.getCutEnd() - MIN_CUT_US));
        long startTime = clip.getStartTime() + toTimelineUs(clip, cutStart - clip.getCutStart());
        if (startTime < 0) {
            cutStart -= toFileUs(clip, startTime);
            startTime = 0;
        }
        clip.setStartTime(startTime);
        clip.setCutStart(cutStart);
    }

    /** The right handle was dragged by elapsed pixels: the clip ends later or earlier in the file. */
    @Override
    public void updateTimeAfterSeekEnd(BaseItem2 item, float elapsed) {
        if (!(item instanceof AudioClip)) {
            return;
        }
        AudioClip clip = (AudioClip) item;
        long cutEnd = clip.getCutEnd() + toFileUs(clip, toUs(elapsed));
        clip.setCutEnd(Math.min(clip.getSourceEnd(), Math.max(cutEnd, clip.getCutStart() + MIN_CUT_US)));
    }

    /** The clip was dragged along the timeline by elapsed pixels. */
    @Override
    public void resetTimestampAfterDragging(BaseItem2 item, float elapsed) {
        item.setStartTime(Math.max(0, item.getStartTime() + toUs(elapsed)));
    }

    /** The clip's end snaps to alignedEndTime when its file reaches that far. */
    @Override
    public boolean updateTimeAfterAlignEnd(BaseItem2 item, BaseItem2 next, long alignedEndTime) {
        if (!(item instanceof AudioClip)) {
            return false;
        }
        AudioClip clip = (AudioClip) item;
        long cutEnd = clip.getCutStart() + toFileUs(clip, alignedEndTime - clip.getStartTime());
        if (cutEnd > clip.getSourceEnd() || cutEnd < clip.getCutStart() + MIN_CUT_US) {
            return false;
        }
        clip.setCutEnd(cutEnd);
        return true;
    }

    /** The clip's start snaps to alignedStartTime when its file reaches that far back. */
    @Override
    public boolean updateTimeAfterAlignStart(BaseItem2 item, BaseItem2 prev, long alignedStartTime) {
        if (!(item instanceof AudioClip) || alignedStartTime < 0) {
            return false;
        }
        AudioClip clip = (AudioClip) item;
        long cutStart = clip.getCutStart() + toFileUs(clip, alignedStartTime - clip.getStartTime());
        if (cutStart < clip.getSourceStart() || cutStart > clip.getCutEnd() - MIN_CUT_US) {
            return false;
        }
        clip.setStartTime(alignedStartTime);
        clip.setCutStart(cutStart);
        return true;
    }

    /** The latest end the clip's right handle may reach: the file's end, or the start of the clip after it. */
    @Override
    public long calculateEndBoundTime(BaseItem2 item, BaseItem2 link, long currentUs, boolean continuous) {
        long bound = item.getEndTime();
        if (item instanceof AudioClip) {
            AudioClip clip = (AudioClip) item;
            bound = clip.getStartTime() + toTimelineUs(clip, clip.getSourceEnd() - clip.getCutStart());
        }
        if (link != null && link.getStartTime() >= item.getEndTime()) {
            bound = Math.min(bound, link.getStartTime());
        }
        return bound;
    }

    /** The earliest start the clip's left handle may reach: the file's start, the clip before it, or 0. */
    @Override
    public long calculateStartBoundTime(BaseItem2 item, BaseItem2 link, boolean continuous) {
        long bound = item.getStartTime();
        if (item instanceof AudioClip) {
            AudioClip clip = (AudioClip) item;
            bound = clip.getStartTime() - toTimelineUs(clip, clip.getCutStart() - clip.getSourceStart());
        }
        if (link != null && link.getEndTime() <= item.getStartTime()) {
            bound = Math.max(bound, link.getEndTime());
        }
        return Math.max(0, bound);
    }
}
