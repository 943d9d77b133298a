package unnamed;

/**
 * Asks the gallery lists to reload after a file was added.
 */
public class GalleryRefreshEvent {
}
