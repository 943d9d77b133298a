package unnamed;

/**
 * A video of the gallery.
 */
public class ImageItem2 extends GalleryItem {

    public ImageItem2() {
    }

    public ImageItem2(GalleryItem item) {
        super(item);
    }

    /**
     * The time the entry stands for (its modification time).
     */
    public void setTime(long time) {
        setDateModified(time);
    }
}
