/*
 * Caches typefaces per path for the whole process. When the path looks like a file path it loads
 * from that file, otherwise or on failure it falls back to app assets. Failed loads are printed
 * and not cached, so they are tried again on the next call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    private static Typeface loadFromAssets(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Typeface loadFromFile(String path) {
        try {
            return Typeface.createFromFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Typeface getTypeface(Context context, String path) {
        // Checked twice, with the table's lock held for the second check, so concurrent callers
        // load a path only once. A null path throws NullPointerException because Hashtable rejects
        // null keys.
        if (!cache.containsKey(path)) {
            synchronized (cache) {
                if (!cache.containsKey(path)) {
                    Typeface typeface = null;
                    if (CollectionUtils.isFilePath(path)) {
                        typeface = loadFromFile(path);
                    }
                    if (typeface == null) {
                        typeface = loadFromAssets(context, path);
                    }
                    if (typeface != null) {
                        cache.put(path, typeface);
                    }
                }
            }
        }
        // Returns null when neither the file nor the asset could be loaded.
        return cache.get(path);
    }
}
