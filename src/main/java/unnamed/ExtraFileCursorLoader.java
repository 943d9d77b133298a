/*
 * Queries the external files table for rows whose path starts with the default folder, using the
 * shared projection, newest modification first.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * The media files in the app's own save folder, newest first.
 */
public class ExtraFileCursorLoader extends CursorLoader {

    public ExtraFileCursorLoader(Context context) {
        super(context);
        setProjection(FileCursorLoader.PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        setSelection(MediaStore.Files.FileColumns.DATA + " LIKE ?");
        // The trailing % makes LIKE a prefix match on the folder path.
        setSelectionArgs(new String[]{AppContext.getDefaultFolder() + "%"});
        setSortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
    }
}
