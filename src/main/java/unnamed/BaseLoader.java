package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads thumbnails into image views off the main thread (as Android's ImageWorker): a subclass
 * decodes one item (decodeThumbnail), this class caches the bitmaps in memory by the item's key,
 * skips views since bound to another item, and drops its work while the screen is paused
 * (setActive(true): the tasks exit early) or stopped.
 */
public abstract class BaseLoader {
    private static final int TAG_KEY = R.id.thumbnail_loader_key;

    /** How a thumbnail is decoded. */
    public static class Options {
        public boolean keyFrameOnly = true;
        public Bitmap.Config config = Bitmap.Config.RGB_565;
    }

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> memoryCache;
    private final Options defaultOptions = new Options();
    private volatile boolean cacheEnabled = true;
    private volatile boolean exitTasksEarly;
    private volatile int generation;
    /** Views whose thumbnail has not arrived yet, with what they asked for (refresh loads them again). */
    private final java.util.Map<ImageView, Object[]> pending = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public BaseLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** The cache key of an item (its string form unless a subclass knows better). */
    protected String getCacheKey(Object data) {
        return String.valueOf(data);
    }

    /** Decodes item at about width x height; null when it cannot be. Runs on a worker thread. */
    protected abstract Bitmap decodeThumbnail(Object data, int width, int height, Options options);

    /** Shows item's thumbnail in view (at once when cached, else when decoded). */
    public void loadThumbnail(Object data, ImageView view, int width, int height) {
        if (data == null || view == null) {
            return;
        }
        final String key = getCacheKey(data) + "@" + width + "x" + height;
        view.setTag(TAG_KEY, key);
        Bitmap cached = cacheEnabled ? memoryCache.get(key) : null;
        if (cached != null && !cached.isRecycled()) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        final int taskGeneration = generation;
        pending.put(view, new Object[]{data, width, height});
        executor.submit(() -> {
            if (exitTasksEarly || taskGeneration != generation) {
                return;
            }
            Bitmap bitmap = null;
            try {
                bitmap = decodeThumbnail(data, width, height, defaultOptions);
            } catch (Throwable t) {
                FileLogger.error("BaseLoader", "decode failed: " + key, t);
            }
            if (bitmap == null || exitTasksEarly || taskGeneration != generation) {
                return;
            }
            if (cacheEnabled) {
                memoryCache.put(key, bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (key.equals(view.getTag(TAG_KEY))) {
                    pending.remove(view);
                    view.setImageBitmap(result);
                }
            });
        });
    }

    /** Whether decoded thumbnails are kept in memory. */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    /** true while the screen is paused: queued loads are dropped without decoding. */
    public void setActive(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    /** true: loads are dropped (same as setActive(true)). */
    public void setCancelled(boolean cancelled) {
        this.exitTasksEarly = cancelled;
    }

    /** false: loads are dropped until enabled again. */
    public void setEnabled(boolean enabled) {
        this.exitTasksEarly = !enabled;
    }

    /** Loads again the thumbnails that were asked for but have not arrived (e.g. dropped while stopped). */
    public void refresh() {
        java.util.List<java.util.Map.Entry<ImageView, Object[]>> entries;
        synchronized (pending) {
            entries = new java.util.ArrayList<>(pending.entrySet());
        }
        for (java.util.Map.Entry<ImageView, Object[]> entry : entries) {
            Object[] request = entry.getValue();
            loadThumbnail(request[0], entry.getKey(), (Integer) request[1], (Integer) request[2]);
        }
    }

    /** Drops every load queued so far. */
    public void stop() {
        generation++;
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /** Stops the loads and frees the cache; the loader is not used again. */
    public void release() {
        stop();
        executor.shutdownNow();
        memoryCache.evictAll();
    }
}
