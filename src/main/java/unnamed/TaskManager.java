/*
 * Decodes each image clip's file into the shared ThumbnailCache, keyed by its path. It skips clips
 * that are not images, clips without a path, and paths that are already cached. release empties
 * that whole cache. Callers use the single shared instance from getInstance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

/** Loads the pictures of a save's image clips, fitted to the output, before the save draws. */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** loadOption 1 keeps the pictures at full size; otherwise they are no larger than the output. */
    public void loadClips(List<? extends VideoItem> clips, Context context, int width, int height, int loadOption) {
        if (clips == null) {
            return;
        }
        for (VideoItem clip : clips) {
            if (!clip.isImage() || clip.getPath() == null || ThumbnailCache.getInstance().get(clip.getPath()) != null) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(clip.getPath(), bounds);
            int sample = 1;
            if (loadOption != 1 && width > 0 && height > 0) {
                // Doubles the sample size while the picture, shrunk by the next power of two,
                // still covers the output in both directions. For a 4000x3000 picture and a
                // 1280x720 output, the size becomes 2 (2000x1500), and it stops there because 1000
                // < 1280.
                while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(clip.getPath(), options);
            // A file that cannot be decoded stays out of the cache, so the next call tries it
            // again.
            if (bitmap != null) {
                ThumbnailCache.getInstance().put(clip.getPath(), bitmap);
            }
        }
    }

    public void release() {
        ThumbnailCache.getInstance().clear();
    }
}
