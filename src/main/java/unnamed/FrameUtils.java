package unnamed;

import com.jalralin.instashot.player.FrameInfo;

/** Reads a player frame for the playback controller. */
public final class FrameUtils {
    private FrameUtils() {
    }

    /** The snapshot of a frame (a snapshot with timestamp -1 for none). */
    public static FrameSnapshot toSnapshot(FrameInfo frame) {
        FrameSnapshot snapshot = new FrameSnapshot();
        if (frame == null) {
            return snapshot;
        }
        snapshot.timestamp = frame.getTimestamp();
        snapshot.index = frame.getTimestamp();
        VideoClip clip = IdUtils.getVideoClip(frame.getFirstSurfaceHolder());
        if (clip != null) {
            snapshot.clipIndex = ClipManager.getInstance(AppContext.get()).indexOf(clip);
        }
        return snapshot;
    }

    /** Speed of the main clip the frame shows (1 when it has none). */
    public static float getPlaybackSpeed(FrameInfo frame) {
        if (frame == null) {
            return 1f;
        }
        VideoClip clip = IdUtils.getVideoClip(frame.getFirstSurfaceHolder());
        return clip != null && clip.getSpeed() > 0 ? clip.getSpeed() : 1f;
    }
}
