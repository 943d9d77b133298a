package unnamed;

import android.widget.ImageView;

/**
 * Puts the thumbnail of a gallery item into an image view at the given size; the pickers' hosts
 * provide it to their grids and folder lists.
 */
public interface ImageLoader<T> {
    void loadThumbnail(T item, ImageView imageView, int width, int height);
}
