/*
 * Background cursor loader over external-storage videos, returning eleven MediaStore columns with
 * the most recently modified rows first.
 */
package unnamed;

import androidx.loader.content.CursorLoader;

import android.content.Context;
import android.provider.MediaStore;

public class VideoCursorLoader extends CursorLoader {
    /**
     * Shared by every instance; column order fixes the cursor indexes, so _ID is index 0 and
     * HEIGHT is index 10.
     */
    private static final String[] projection = new String[]{
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
    };

    public VideoCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Newest modification time first; rows with equal times have no defined order.
        setSortOrder(MediaStore.Video.Media.DATE_MODIFIED + " DESC");
    }
}
