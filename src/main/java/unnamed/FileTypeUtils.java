/*
 * Treats a path as an image when its lower-cased name ends in a listed extension; anything else,
 * null included, counts as not an image.
 */
package unnamed;

import java.util.Locale;

/** Tells a still image from a video by the file name. */
public final class FileTypeUtils {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic", ".heif"};

    private FileTypeUtils() {
    }

    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        // Locale.ENGLISH keeps the lower-casing independent of the device locale, so ".JPG"
        // matches ".jpg".
        String lower = path.toLowerCase(Locale.ENGLISH);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
