package unnamed;

/**
 * Readiness check, pause, resume and release for a player.
 */
public interface PlaybackControl {
    boolean isReady();
    void pause();
    void resume();
    void release();
}
