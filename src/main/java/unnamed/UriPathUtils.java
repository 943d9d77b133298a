/*
 * Resolves a Uri to a file path through UriUtils, returning null for a null context or when
 * resolution throws.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public class UriPathUtils {

    public static String getFilePath(Context context, Uri uri) {
        if (context == null) {
            return null;
        }
        try {
            return UriUtils.getPath(context, uri);
        } catch (Exception e) {
            return null;
        }
    }
}
