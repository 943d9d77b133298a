/*
 * Asks the shared PipClipManager to save on each add, delete, update, move and reset of a
 * picture-in-picture timeline item. The item and the row and column numbers passed in are never
 * read.
 */
package unnamed;

import android.content.Context;

/** Keeps the saved state of the picture-in-picture clips in step with every change of them. */
public class PipTimelineHelper implements PipClipFilter {
    private final Context context;

    public PipTimelineHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The whole state is saved each time rather than only the changed item, so every event ends
     * the same way.
     */
    private void save() {
        PipClipManager.getInstance(context).save();
    }

    @Override
    public void onItemAdded(TimelineItem item) {
        save();
    }

    @Override
    public void onItemDeleted(TimelineItem item) {
        save();
    }

    @Override
    public void onItemUpdated(TimelineItem item) {
        save();
    }

    @Override
    public void onItemMoved(TimelineItem item, int oldRow, int oldColumn, int newRow, int newColumn) {
        save();
    }

    @Override
    public void onReset() {
        save();
    }
}
