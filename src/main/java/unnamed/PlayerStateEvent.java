package unnamed;

/**
 * The inline player's state changed: a position of -1 with an empty path asks it to stop.
 */
public class PlayerStateEvent {
    public final int position;
    public final String path;
    public final long progress;
    public final String title;
    public final boolean stop;

    public PlayerStateEvent(int position, String path, long progress, String title, boolean stop) {
        this.position = position;
        this.path = path;
        this.progress = progress;
        this.title = title;
        this.stop = stop;
    }
}
