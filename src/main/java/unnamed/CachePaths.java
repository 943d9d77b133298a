package unnamed;

import java.io.File;

/**
 * Folders of the archive download (fonts.zip): the archive is fetched into the temp folder and
 * unpacked into the cache folder, which is cleared first, so that it holds only the new content.
 */
public final class CachePaths {

    private CachePaths() {
    }

    /**
     * The folder an archive unpacks into: the fonts folder under the material root, whose "font"
     * folder FontLoader reads.
     */
    public static String getCacheDirPath() {
        return AppPaths.resourceRoot + File.separator + "fonts";
    }

    public static String getTmpDirPath() {
        return AppPaths.resourceRoot + File.separator + ".tmp";
    }

    public static String getDownloadDirPath() {
        return AppPaths.resourceRoot;
    }
}
