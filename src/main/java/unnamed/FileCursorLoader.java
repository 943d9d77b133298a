/*
 * Queries MediaStore's external files table for each entry's id, path and MIME type, newest
 * modification first. No selection is set, so every row of the table is returned.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Every media file of the device (MediaStore's files table), newest first.
 */
public class FileCursorLoader extends CursorLoader {

    static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    public FileCursorLoader(Context context) {
        super(context);
        setProjection(PROJECTION);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
    }
}
