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
    public void onItemAdded(BaseItem2 item) {
        markChanged();
    }

    @Override
    public void onItemDeleted(BaseItem2 item) {
        markChanged();
    }

    @Override
    public void onItemUpdated(BaseItem2 item) {
        markChanged();
    }

    @Override
    public void onItemMoved(BaseItem2 item, int oldRow, int oldColumn, int newRow, int newColumn) {
        markChanged();
    }

    @Override
    public void onReset() {
        markChanged();
    }
}
