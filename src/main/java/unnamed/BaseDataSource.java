package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Supplies the items of one kind of timeline track (audio, picture-in-picture, effects, overlay
 * graphics) to its clip manager: the items shown, the one preselected, and new items to add.
 */
public abstract class BaseDataSource {

    protected final Context context;

    public BaseDataSource(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** How many pages the track's items span. */
    public abstract int getPageCount();

    public abstract List<? extends TimelineItem> getItems();

    /** The item selected when the track opens, or null. */
    public abstract TimelineItem getDefaultItem();

    public abstract TimelineItem createItem(int index);

    /** Position of the item in getItems(), -1 when it is not there. */
    public abstract int indexOfItem(TimelineItem item);
}
