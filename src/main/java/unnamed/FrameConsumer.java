package unnamed;

import com.jalralin.instashot.player.VideoClipProperty;

/**
 * The preview player as its render thread and its owners see it: what PreviewRenderer draws
 * each frame through (drawFrame on the GL thread), and the player controls the presenters use.
 */
public interface FrameConsumer {

    /** Told of the player's state (0 idle, 1 seeking, 2 paused, 3 playing, 4 completed, 5 error). */
    interface PlayerListener {
        void onStateChanged(int state, int extra, int from, int to);
    }

    /** Told of the playback position (µs on the timeline) while it moves. */
    interface SeekListener {
        void onPositionChanged(long positionUs);
    }

    /** Draws the current frame onto the surface of the given size (GL thread). */
    void drawFrame(int surfaceWidth, int surfaceHeight);

    void requestRender();

    void start();

    void stopPlayer();

    void stopNative();

    boolean isPlaying();

    boolean isSeeking();

    /** Timeline time of the frame shown last (µs). */
    long getFramePosition();

    void addClip(VideoClip clip, int index);

    void removeClip(int index);

    void updateClipProperty(int index, VideoClipProperty property);

    void addPip(PipMaskItem item);
}
