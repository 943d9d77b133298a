package unnamed;

import android.content.Context;

import java.util.List;

/** The audio tracks' items for their panel: AudioClipManager's clips. */
public class AudioDataSource extends BaseDataSource {
    private final AudioClipManager manager;

    public AudioDataSource(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        manager = AudioClipManager.getInstance(context);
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

    /** A new empty clip at the timeline's start (the index is not used). */
    @Override
    public TimelineItem createItem(int index) {
        TimelineClip clip = new TimelineClip(null);
        clip.setStartTime(0L);
        clip.setCutStart(0L);
        clip.setDuration(100000L);
        return clip;
    }

    @Override
    public int indexOfItem(TimelineItem item) {
        return item instanceof AudioClip ? manager.indexOf((AudioClip) item) : -1;
    }
}
