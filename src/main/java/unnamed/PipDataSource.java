package unnamed;

import android.content.Context;

import java.util.List;

/** The picture-in-picture track's items for its panel: PipClipManager's clips. */
public class PipDataSource extends BaseDataSource {
    private final PipClipManager manager;

    public PipDataSource(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        manager = PipClipManager.getInstance(context);
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public List<? extends TimelineItem> getItems() {
        return manager.getClips();
    }

    @Override
    public TimelineItem getDefaultItem() {
        return manager.getSelectedClip();
    }

    /** A new empty pip at the timeline's start (the index is not used). */
    @Override
    public TimelineItem createItem(int index) {
        PipClip clip = new PipClip(context);
        clip.setStartTime(0L);
        clip.setCutStart(0L);
        clip.setDuration(100000L);
        return clip;
    }

    @Override
    public int indexOfItem(TimelineItem item) {
        return item instanceof PipClip ? manager.indexOf((PipClip) item) : -1;
    }
}
