/*
 * A process-wide fetcher answers requests from an in-memory LRU cache when it can. Otherwise one
 * worker thread decodes the picture, caches it under the request's key and posts the result to the
 * main thread. Still images are decoded with a power-of-two sample size; video frames are taken
 * from the nearest sync frame and scaled down to THUMBNAIL_SIZE. Requests whose notify flag is off
 * only fill the cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnails of timeline cells off the main thread and keeps the recent ones in memory.
 * Results reach the listener on the main thread.
 */
public class ThumbnailFetcher {

    /**
     * Told when a requested thumbnail is ready; bitmap is null when it could not be made.
     */
    public interface Listener {
        void onThumbnailLoaded(ThumbnailRequest task, Bitmap bitmap);
    }

    /**
     * No-op listener for requests that only warm the cache.
     */
    public static final Listener DEFAULT_LISTENER = (task, bitmap) -> {
    };

    /**
     * The longest side a thumbnail is scaled to.
     */
    static final int THUMBNAIL_SIZE = 160;

    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ThumbnailFetcher instance;

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count. 8 MiB holds about 145
     * ARGB_8888 thumbnails of 160 x 90 (57,600 bytes each).
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * One thread, so queued decodes run one at a time in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThumbnailFetcher getInstance() {
        if (instance == null) {
            synchronized (ThumbnailFetcher.class) {
                if (instance == null) {
                    instance = new ThumbnailFetcher();
                }
            }
        }
        return instance;
    }

    public Bitmap getCached(ThumbnailRequest task) {
        return cache.get(task.getKey());
    }

    public void request(Context context, ThumbnailRequest task, Listener listener) {
        Bitmap cached = cache.get(task.getKey());
        // A cache hit calls the listener straight away on the calling thread, without posting.
        if (cached != null) {
            if (task.isNotifyResult()) {
                listener.onThumbnailLoaded(task, cached);
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            // Checked again because an earlier queued request for the same key may have filled the
            // cache in the meantime.
            Bitmap bitmap = cache.get(task.getKey());
            if (bitmap == null) {
                bitmap = decode(appContext, task);
                if (bitmap != null) {
                    cache.put(task.getKey(), bitmap);
                }
            }
            if (task.isNotifyResult()) {
                final Bitmap result = bitmap;
                // A failed decode still reaches the listener, with null.
                mainHandler.post(() -> listener.onThumbnailLoaded(task, result));
            }
        });
    }

    private static Bitmap decode(Context context, ThumbnailRequest task) {
        if (task.path == null) {
            return null;
        }
        Uri uri = PathUtils.getFileUri(context, task.path);
        try {
            if (task.image) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                // Doubles the sample while the halved longest side stays at least 160. For
                // example, a 4000 px side stops at 16 (4000 / 32 = 125), decoding about 250 px.
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                // The frame comes from the sync frame nearest timeUs, not the exact time.
                Bitmap frame = retriever.getFrameAtTime(task.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                return frame != null ? scale(frame) : null;
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, is logged and yields null.
            FileLogger.log("ThumbnailFetcher", "decode failed: " + task.getKey() + " " + e);
            return null;
        }
    }

    private static Bitmap scale(Bitmap frame) {
        int longest = Math.max(frame.getWidth(), frame.getHeight());
        if (longest <= THUMBNAIL_SIZE) {
            return frame;
        }
        // For example, 1920 x 1080 gives a ratio of 1/12 and a size of 160 x 90; each side is kept
        // at least 1 px.
        float ratio = (float) THUMBNAIL_SIZE / longest;
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * ratio)),
                Math.max(1, Math.round(frame.getHeight() * ratio)), true);
    }
}
