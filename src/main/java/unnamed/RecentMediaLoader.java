/*
 * Cursor loader over the external MediaStore files table. It returns id, title, file path, size,
 * date added and MIME type, newest first by date_added.
 */
package unnamed;

import androidx.loader.content.CursorLoader;

import android.content.Context;
import android.provider.MediaStore;

public class RecentMediaLoader extends CursorLoader {
    private static final String[] projection = {"_id", "title", "_data", "_size", "date_added", "mime_type"};

    public RecentMediaLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder("date_added DESC");
    }
}
