package unnamed;

import java.io.File;

/**
 * Path helpers.
 */
public class DateFormats {

    /** The file name of a path. */
    public static String formatPath(String path) {
        return new File(path).getName();
    }
}
