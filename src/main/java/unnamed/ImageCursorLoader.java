/*
 * Queries the device's external image store for a fixed set of columns, sorted by modification
 * time descending, so rows come newest first.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * The device's images, newest first, with the columns the gallery lists read.
 */
public class ImageCursorLoader extends CursorLoader {

    /**
     * The cursor's columns, in this order: id, file path, folder id and name, modification time,
     * mime type, width and height.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * The query runs only when the loader starts; the constructor only sets the store, the columns
     * and the order.
     */
    public ImageCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }
}
