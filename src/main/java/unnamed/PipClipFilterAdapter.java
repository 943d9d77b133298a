package unnamed;

import android.content.Context;

/**
 * Listens to the music track (AudioClipManager): any change of an audio clip marks the project as
 * changed since the last save, as TimelineHelper does for the graphics track, and keeps the audio
 * tracks' saved state in step, as AudioTimelineHelper does after an undo.
 */
public class PipClipFilterAdapter implements PipClipFilter {
    private final Context context;

    public PipClipFilterAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    private void markChanged() {
        GraphicsManager.getInstance(context).setChanged(true);
        AudioClipManager.getInstance(context).save();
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
}
