package unnamed;

/** A panel that shows playback: whether the preview plays, and releasing what it holds. */
public interface PlaybackView {
    void setPlaying(boolean playing);

    void releaseAll();
}
