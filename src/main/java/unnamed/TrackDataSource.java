/*
 * Presents the effect clips of EffectClipManager as a single-page timeline data source. Items come
 * sorted from the manager, the default item is its selected clip, and lookups map clips back to
 * the manager's indexes.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class TrackDataSource extends BaseDataSource {

    private final EffectClipManager dataManager;
    private final Context appContext;

    public TrackDataSource(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        dataManager = EffectClipManager.getInstance(context);
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public List<? extends TimelineItem> getItems() {
        return dataManager.getSortedClips();
    }

    @Override
    public TimelineItem getDefaultItem() {
        return dataManager.getSelectedClip();
    }

    @Override
    public TimelineItem createItem(int index) {
        // The index is ignored: every new item is an EffectClip at time 0, uncut, with duration
        // 100000.
        TimelineItem item = new EffectClip(null);
        item.setStartTime(0L);
        item.setCutStart(0L);
        item.setDuration(100000L);
        return item;
    }

    @Override
    public int indexOfItem(TimelineItem item) {
        if (item instanceof EffectClip) {
            return dataManager.indexOf((EffectClip) item);
        }
        // Any item that is not an EffectClip, including null, reports -1.
        return -1;
    }
}
