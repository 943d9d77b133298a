package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

/**
 * One entry of a material page (a sticker picture): the file it adds to the video or photo.
 */
public class MaterialItem {
    private final String path;

    public MaterialItem(String path) {
        this.path = path;
    }

    /** The entry's file; empty when it has none (such entries add nothing). */
    public String getPath(Context context) {
        return path;
    }

    public Uri getUri(Context context) {
        return TextUtils.isEmpty(path) ? null : PathUtils.getFileUri(context, path);
    }
}
