/*
 * Shows clip thumbnails without blocking the main thread. load() tags the view with a key made
 * from the clip and the asked size. A cached bitmap is set at once; otherwise the single worker
 * decodes the picture or frame, caches it and posts it back to the main thread. There it is set
 * only if the view's tag still holds the same key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a clip's thumbnail into an ImageView off the main thread: a photo clip's image, or a video
 * clip's frame at its start, scaled to the asked size. Thumbnails are kept in a small memory cache;
 * a view reused for another clip before its load ends is not overwritten.
 */
public final class ImageLoaderImpl {
    private static final ImageLoaderImpl INSTANCE = new ImageLoaderImpl();
    /**
     * With one thread, decodes run one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Without a sizeOf override, each entry counts as 1, so this holds at most 40 thumbnails of
     * any size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(40);

    private ImageLoaderImpl() {
    }

    public static ImageLoaderImpl getInstance() {
        return INSTANCE;
    }

    public void load(final VideoClip clip, final ImageView view, final int width, final int height) {
        if (clip == null || view == null || clip.getPath() == null) {
            return;
        }
        // The same file at another start time or size gets its own entry, for example
        // "/a.mp4@2000000:200x120".
        final String key = clip.getPath() + "@" + clip.getStartTime() + ":" + width + "x" + height;
        // The tag is set before the cache check, so a pending load for this view's earlier clip no
        // longer matches and is dropped.
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final boolean image = clip.isImage();
        final long timeUs = clip.getStartTime();
        final String path = clip.getPath();
        executor.execute(() -> {
            Bitmap bitmap = image ? decodeImage(path, width, height) : decodeFrame(path, timeUs, width, height);
            if (bitmap == null) {
                // A failed decode caches and posts nothing.
                return;
            }
            cache.put(key, bitmap);
            main.post(() -> {
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decodeImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The loop doubles the sample while halving again still leaves at least the asked size.
        // For 4000x3000 asked at 500x500 it stops at 4 (1000x750), since 3000/8 is below 500. A
        // width or height of 0 or less keeps the full size.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeFrame(String path, long timeUs, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // CLOSEST_SYNC takes the key frame nearest the start time, which can differ from the
            // exact time.
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // The frame is stretched to exactly width x height, whatever its own ratio; a size of
            // 0 or less keeps the frame as decoded.
            return frame == null || width <= 0 || height <= 0 ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
