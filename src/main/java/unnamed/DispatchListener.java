package unnamed;

import java.util.List;

/**
 * Told when the gallery folders of one loader (0 images, 1 videos, 2 audio, 3 and 5 files, 4 all
 * media) have been loaded.
 */
public interface DispatchListener {
    void onImagesLoaded(int loaderId, List<DirectoryInfo<GalleryItem>> directories);
}
