package unnamed;

import android.content.Context;

/**
 * Tells the audio tracks where the video they lie under ends: audio can only be placed where the
 * main timeline has video.
 */
public class ClipTimelineHandler {
    private final ClipManager clipManager;

    public ClipTimelineHandler(Context context) {
        this.clipManager = ClipManager.getInstance(context);
    }

    /** The length of the main timeline. */
    public long getTimelineDuration() {
        return clipManager.getTotalDuration();
    }

    /** An item that starts at or after the main timeline's end would never play. */
    public boolean exceedsBounds(TimelineItem item) {
        return item == null || item.getStartTime() >= getTimelineDuration();
    }
}
