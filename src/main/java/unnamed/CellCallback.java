package unnamed;

import java.util.List;

/**
 * Told when the clip list of the video changes.
 */
public interface CellCallback {
    void onItemsLoaded(List<MediaClip> clips);

    void onLoadComplete();

    void onItemInserted(int index, MediaClip clip);

    void onItemRemoved(int index, MediaClip clip);

    void onItemChanged(int index, MediaClip clip);

    /**
     * The clip went from position from to position to.
     */
    void onItemRangeChanged(MediaClip clip, int from, int to);

    void onItemMoved(int index, MediaClip clip);
}
