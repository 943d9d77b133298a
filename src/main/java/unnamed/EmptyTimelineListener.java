package unnamed;

import java.util.List;

/**
 * No-op CellCallback that ignores every event and argument. Subclass it and override only the
 * callbacks you need.
 */
public class EmptyTimelineListener implements CellCallback {
    @Override // unnamed.CellCallback
    public void onItemsLoaded(List<MediaClip> list) {
    }

    @Override // unnamed.CellCallback
    public void onLoadComplete() {
    }

    @Override // unnamed.CellCallback
    public void onItemInserted(int i, MediaClip mediaClip) {
    }

    @Override // unnamed.CellCallback
    public void onItemRemoved(int i, MediaClip mediaClip) {
    }

    @Override // unnamed.CellCallback
    public void onItemChanged(int i, MediaClip mediaClip) {
    }

    @Override // unnamed.CellCallback
    public void onItemRangeChanged(MediaClip mediaClip, int from, int to) {
    }

    @Override // unnamed.CellCallback
    public void onItemMoved(int i, MediaClip mediaClip) {
    }
}
