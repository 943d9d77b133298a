package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Reads a video's frames ahead of need: preload(start, end) decodes one frame per preload
 * interval over the range into a cache, which getCachedFrame answers from (the cached frame
 * nearest a time). stop() ends a preload early.
 */
public abstract class FrameLoader {
    protected ExtractConfig config = new ExtractConfig();
    private LruCache<Long, Bitmap> cache = new LruCache<>(config.maxCachedFrames);
    private volatile boolean stopped;

    /** Opens path for frames of width x height; false when it cannot be read. */
    public abstract boolean open(String path, int width, int height);

    /** Decodes the frame at timeUs, or null. */
    protected abstract Bitmap decodeFrame(long timeUs);

    protected abstract void close();

    public void setConfig(ExtractConfig config) {
        if (config != null) {
            this.config = config;
            cache = new LruCache<>(Math.max(1, config.maxCachedFrames));
        }
    }

    /** Decodes the frames of [startUs, endUs], one per preload interval, until stopped. */
    public void preload(long startUs, long endUs) {
        long step = Math.max(1L, config.preloadIntervalUs);
        for (long t = (Math.max(0L, startUs) / step) * step; t <= endUs && !stopped; t += step) {
            if (cache.get(t) != null) {
                continue;
            }
            Bitmap frame = decodeFrame(t);
            if (frame != null) {
                cache.put(t, frame);
            }
        }
    }

    /** The cached frame nearest timeUs (within one preload interval), or null. */
    public Bitmap getCachedFrame(long timeUs) {
        long step = Math.max(1L, config.preloadIntervalUs);
        long key = ((timeUs + step / 2) / step) * step;
        Bitmap frame = cache.get(key);
        return frame != null && !frame.isRecycled() ? frame : null;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        cache.evictAll();
        close();
    }
}
