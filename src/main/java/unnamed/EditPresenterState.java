package unnamed;

/** What the editor screen asks its presenter before it acts: whether the player is seeking, whether saving may start. */
public interface EditPresenterState {
    boolean isPlayerSeeking();

    boolean isSaveAllowed();
}
