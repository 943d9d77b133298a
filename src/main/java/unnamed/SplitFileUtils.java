/*
 * Helpers for numbered split files: building three-digit part suffixes, listing siblings that
 * share a base name, splitting names at the last dot, and setting modification times after
 * converting them with TimeUtils.toMillis.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;

public class SplitFileUtils {

    /**
     * Pads the one-based part number to three digits. For example, index 0 gives ".001" in
     * splitSuffix, index 9 gives ".010", and index 99 gives ".100".
     */
    private static String zeroPadding(int index) {
        if (index < 9) {
            return "00";
        }
        if (index < 99) {
            return "0";
        }
        return "";
    }

    public static File[] listSplitParts(File file) {
        String baseName = stripExtension(file.getName());
        // Matches any sibling whose name starts with the base name plus a dot; for "a.zip.001" the
        // base is "a.zip". A null listing gives an empty array.
        File[] files = file.getParentFile().listFiles((dir, name) -> matchesBaseName(baseName, dir, name));
        if (files == null) {
            return new File[0];
        }
        // File sorts by path name, so zero-padded suffixes come out in part order.
        Arrays.sort(files);
        return files;
    }

    public static String getExtension(File file) {
        String fileName = file.getName();
        // A name without a dot has no extension; otherwise the text after the last dot is
        // returned, so "a.zip.001" gives "001".
        if (!fileName.contains(".")) {
            return "";
        }
        int dotIndex = fileName.lastIndexOf(".");
        return fileName.substring(dotIndex + 1);
    }

    public static String stripExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            return fileName;
        }
        return fileName.substring(0, dotIndex);
    }

    public static String splitSuffix(int index) {
        return "." + zeroPadding(index) + (index + 1);
    }

    public static boolean isZipSplitFirst(File file) {
        return file.getName().endsWith(".zip.001");
    }

    private static boolean matchesBaseName(String baseName, File dir, String name) {
        return name.startsWith(baseName + ".");
    }

    public static void setPathModifiedTime(Path path, long millis) {
        // Non-positive times and missing paths leave the file untouched, and errors from setting
        // the time are swallowed.
        if (millis <= 0L || !Files.exists(path)) {
            return;
        }
        try {
            Files.setLastModifiedTime(path, FileTime.fromMillis(TimeUtils.toMillis(millis)));
        } catch (Exception ignored) {
        }
    }

    public static void setFileModifiedTime(File file, long millis) {
        // Unlike setPathModifiedTime, this does not check the time or whether the file exists, and
        // it ignores the boolean result.
        file.setLastModified(TimeUtils.toMillis(millis));
    }
}
