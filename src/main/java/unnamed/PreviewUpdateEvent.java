package unnamed;

/**
 * Posted after clips were imported: the editor's preview should refresh (update true).
 */
public class PreviewUpdateEvent {
    public final boolean update;

    public PreviewUpdateEvent(boolean update) {
        this.update = update;
    }
}
