package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Supplies the lazily created "volley" directory inside the app's cache directory.
 */
final class VolleyCacheDir implements CacheDirProvider {
    private File cacheDir;

    final Context context;

    VolleyCacheDir(Context context) {
        this.context = context;
        cacheDir = null;
    }

    /**
     * The File is built on the first call and reused afterwards. The directory is not created
     * here, and access is not synchronized.
     */
    @Override
    public final File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "volley");
        }
        return cacheDir;
    }
}
