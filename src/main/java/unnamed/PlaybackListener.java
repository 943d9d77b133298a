package unnamed;

/** Told by a timeline player (PlaybackHost) of its state and position. */
public interface PlaybackListener {
    /** 0 idle, 1 preparing, 2 paused, 3 playing, 4 completed, 5 error. */
    default void onPlaybackStateChanged(int state) {
    }

    default void onPositionChanged(long positionUs) {
    }

    default void onPlaybackCompleted() {
    }
}
