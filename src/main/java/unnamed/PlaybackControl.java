package unnamed;

/**
 * Readiness check, pause and release for a player.
 */
public interface PlaybackControl {
    boolean isReady();
    void pause();
    void release();
}
