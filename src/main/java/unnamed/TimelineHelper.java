package unnamed;

import android.content.Context;

/**
 * Keeps the overlay items' saved state in step with the timeline: every change of a text or
 * sticker on the graphics track marks the items as changed since the last save.
 */
public class TimelineHelper implements PipClipFilter {
    private final Context context;

    public TimelineHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private void markChanged() {
        GraphicsManager.getInstance(context).setChanged(true);
    }

    @Override
    public void onItemAdded(TimelineItem item) {
        markChanged();
    }

    @Override
    public void onItemDeleted(TimelineItem item) {
        markChanged();
    }

    @Override
    public void onItemUpdated(TimelineItem item) {
        markChanged();
    }

    @Override
    public void onItemMoved(TimelineItem item, int oldRow, int oldColumn, int newRow, int newColumn) {
        markChanged();
    }

    @Override
    public void onReset() {
        markChanged();
    }
}
