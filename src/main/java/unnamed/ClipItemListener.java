package unnamed;

import java.util.List;

/**
 * Told when the clips a seek bar shows change or one is selected.
 */
public interface ClipItemListener {
    void onItemChanged(int index, VideoClip clip);

    void onItemMoved(VideoClip clip, int fromPosition, int toPosition);

    void onItemAllInserted(List<VideoClip> clips);

    void onItemInserted(int index, VideoClip clip);

    void onItemRemoved(int index, VideoClip clip);

    void onItemSelected(int index, VideoClip clip);
}
