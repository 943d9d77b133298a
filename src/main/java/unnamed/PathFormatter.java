package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Puts file paths into one form: a media file can be reported under another path to the same
 * file (a link such as /sdcard, "..", doubled separators), and the cut screen loads it again from
 * its normal path.
 */
public class PathFormatter {
    public static final PathFormatter instance = new PathFormatter();

    private PathFormatter() {
    }

    /** The canonical path of the file, or the path as given when it can't be resolved. */
    public String normalize(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return path;
        }
    }

    /** The last part of a folder's path: "/storage/emulated/0/Movies/" gives "Movies". */
    public static String getFolderName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String trimmed = path;
        while (trimmed.length() > 1 && trimmed.endsWith(File.separator)) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int slash = trimmed.lastIndexOf(File.separatorChar);
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }
}
