package unnamed;

/**
 * A file of the gallery that may be a video or an image, told apart by its MIME type.
 */
public class Descriptor extends GalleryItem {

    public Descriptor() {
    }

    public Descriptor(GalleryItem item) {
        super(item);
    }

    /**
     * The time the entry stands for (its modification time).
     */
    public void setTime(long time) {
        setDateModified(time);
    }
}
