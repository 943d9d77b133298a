/*
 * Mutable per-clip settings handed to the native player's add and update calls. @Keep keeps the
 * field names intact for code that accesses them by name.
 */
package com.jalralin.instashot.player;

import androidx.annotation.Keep;

@Keep
public class VideoClipProperty {
    public String path;

    public long startTime;
    public long endTime;

    public long overlapDuration;

    public long startTimeInVideo;

    public float volume;
    public float speed;

    public boolean isImage;
    public boolean hasAudio;
    public boolean noTrackCross;

    public Object mData;

    public long duration() {
        // The source span is divided by playback speed. For example, start 0 and end 4,000,000 at
        // speed 2 give 2,000,000. A speed of 0 gives float infinity, which casts to
        // Long.MAX_VALUE.
        return (long) ((endTime - startTime) / speed);
    }

    /**
     * 获取当前video在转场中的进度
     */
    public float progress(long currentPositionUs) {
        // Returning 0 here also avoids dividing by a zero overlap.
        if (overlapDuration == 0) {
            return 0;
        }

        // tLen is the time left until this clip ends on the timeline. With startTimeInVideo
        // 10,000,000, duration 5,000,000, overlap 1,000,000 and position 14,500,000, tLen is
        // 500,000 and the progress is 0.5. The value is not clamped: it is negative before the
        // overlap starts and above 1 past the clip end.
        final long tLen = startTimeInVideo + duration() - currentPositionUs;
        return (float) (overlapDuration - tLen) / (float) overlapDuration;
    }
}
