package unnamed;

/**
 * A video of the gallery.
 */
public class MediaStoreVideoItem extends GalleryItem {

    public MediaStoreVideoItem() {
    }

    public MediaStoreVideoItem(GalleryItem item) {
        super(item);
    }

    /**
     * The time the entry stands for (its modification time).
     */
    public void setTime(long time) {
        setDateModified(time);
    }
}
