package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked URI.
 */
public class UriUtils {

    /**
     * A file URI gives its path; a content URI the file path that the media store holds for it, or
     * null when it holds none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    /** Whether the uri is a document of a documents provider (the system picker's). */
    public static boolean isDocumentUri(Context context, Uri uri) {
        return uri != null && android.provider.DocumentsContract.isDocumentUri(context, uri);
    }

    /** The document id of a documents provider's uri ("primary:Movies/a.mp4", "video:42"). */
    public static String getDocumentId(Uri uri) {
        return android.provider.DocumentsContract.getDocumentId(uri);
    }
}
