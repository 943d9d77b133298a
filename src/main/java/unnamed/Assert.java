package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks that the media selection makes on its inputs.
 */
public final class Assert {
    private Assert() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        return value;
    }

    /** A gallery path that is empty or names no readable file. */
    public static boolean isInvalidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || !file.canRead();
    }
}
