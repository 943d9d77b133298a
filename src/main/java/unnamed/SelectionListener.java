package unnamed;

import java.util.List;

/**
 * The host of a media wall: told when an item is tapped and when the selection changes.
 */
public interface SelectionListener {

    void onItemClicked(GalleryItem item);

    void onSelectionChanged(GalleryItem item, List<GalleryItem> selected);
}
