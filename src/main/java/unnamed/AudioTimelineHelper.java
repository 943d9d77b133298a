/*
 * Answers every add, delete, update, move and reset reported for the clips by asking the
 * AudioClipManager singleton to save, so the stored audio state follows each change; the listener
 * holds no state beyond a context.
 */
package unnamed;

import android.content.Context;

/** Keeps the saved state of the audio tracks in step with every change of their clips. */
public class AudioTimelineHelper implements PipClipFilter {
    private final Context context;

    public AudioTimelineHelper(Context context) {
        // The application context is kept so that this listener does not hold on to a screen.
        this.context = context.getApplicationContext();
    }

    private void save() {
        AudioClipManager.getInstance(context).save();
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
        // The old and new row and column are not looked at; any move alone triggers a save.
        save();
    }

    @Override
    public void onReset() {
        save();
    }
}
