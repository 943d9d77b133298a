/*
 * Implements each callback it overrides with an empty body. This lets it be passed wherever a
 * CellCallback is required but no reaction to loading, insertion, removal, change, range change or
 * move is wanted.
 */
package unnamed;

import java.util.List;

public class EmptyTimelineListener implements CellCallback {
    @Override // unnamed.CellCallback
    public void onItemsLoaded(List<MediaClip> clips) {
    }

    @Override // unnamed.CellCallback
    public void onLoadComplete() {
    }

    @Override // unnamed.CellCallback
    public void onItemInserted(int index, MediaClip clip) {
    }

    @Override // unnamed.CellCallback
    public void onItemRemoved(int index, MediaClip clip) {
    }

    @Override // unnamed.CellCallback
    public void onItemChanged(int index, MediaClip clip) {
    }

    @Override // unnamed.CellCallback
    public void onItemRangeChanged(MediaClip clip, int from, int to) {
    }

    @Override // unnamed.CellCallback
    public void onItemMoved(int index, MediaClip clip) {
    }
}
