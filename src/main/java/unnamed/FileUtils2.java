/*
 * Static helpers that create directories on demand, resolve files under a base directory, delete
 * trees and write whole byte arrays to files.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils2 {

    public static File ensureDirectory(File file, boolean forceRecreation) {
        // Only with forceRecreation is a plain file at the path deleted, so that mkdirs can make a
        // directory there; otherwise that file is returned as is.
        if (forceRecreation && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File resolveFile(String directory, String name, File base) {
        // Returns null if either name is empty; otherwise it creates the subdirectory under base
        // as a side effect.
        return !TextUtils.isEmpty(directory) && !TextUtils.isEmpty(name) ? new File(FileUtils2.getSubDirectory(directory, base), name) : null;
    }

    public static File getSubDirectory(String name, File base) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File subDir = new File(base, name);
        FileUtils2.ensureDirectory(subDir, false);
        return subDir;
    }

    // Delete recursively
    public static boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            return true;
        }
        boolean success = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // The recursive call comes before success in the condition, so every entry is
                // still tried after one fails.
                success = files[i] != null && deleteRecursively(files[i]) && success;
            }
        }
        return dir.delete() && success;
    }

    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream fos = null;
        try {
            // Overwrites any existing content and returns false on IOException; the stream is
            // closed either way.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return true;
        } catch (IOException e) {}
        finally {
            IoUtils.closeQuietly(fos);
        }
        return false;
    }
}
