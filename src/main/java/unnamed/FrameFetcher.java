package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The timeline's thumbnail engine (the decompiled code calls it ImageLoader, a name the pickers'
 * loader interface has here): decodes the frames of FrameFetchRequests (a video frame at a time, or a
 * still picture) on worker threads, keeps them in a memory cache, and delivers them to the
 * request's callback and image view on the main thread. FrameTaskFactory tracks the running
 * decodes and replays detailed (exact-frame) loads when the timeline is idle.
 */
public class FrameFetcher {

    /** How a load runs. */
    public static class Options {
        /** Decode on a worker thread (the call returns only a cached frame). */
        public boolean async;
        public boolean useMemoryCache = true;

        public Options(boolean async, boolean useMemoryCache) {
            this.async = async;
            this.useMemoryCache = useMemoryCache;
        }
    }

    /** Synchronous, cached: what a list adapter binding a visible item wants. */
    public static final Options DEFAULT_OPTIONS = new Options(false, true);

    private static volatile FrameFetcher instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FrameFetcher() {
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 48L * 1024 * 1024);
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static FrameFetcher getInstance() {
        if (instance == null) {
            synchronized (FrameFetcher.class) {
                if (instance == null) {
                    instance = new FrameFetcher();
                }
            }
        }
        return instance;
    }

    /** The cached frame of request, or null. */
    public Bitmap getCached(FrameFetchRequest request) {
        Bitmap bitmap = memoryCache.get(ImageRequestKeys.createKey(request));
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    /**
     * The frame of request: the cached one when the request allows the cache, else (an async
     * request) null now and the frame later through callback, or (a synchronous one) the frame
     * decoded on this thread.
     */
    public Bitmap load(Context context, FrameFetchRequest request, FrameCallback callback) {
        if (request == null) {
            return null;
        }
        if (callback != null) {
            request.setCallback(callback);
        }
        if (request.isUseMemoryCache() && !request.isForceRefresh()) {
            Bitmap cached = getCached(request);
            if (cached != null) {
                return cached;
            }
        }
        if (!request.isAsync()) {
            return decodeAndCache(request);
        }
        submit(request);
        FrameTaskFactory.instance.feedParams(request);
        return null;
    }

    /** As load(context, request, callback) with the options' async and cache settings. */
    public Bitmap load(Context context, FrameFetchRequest request, Options options) {
        if (request == null) {
            return null;
        }
        Options o = options != null ? options : DEFAULT_OPTIONS;
        request.setAsync(o.async);
        request.setUseMemoryCache(o.useMemoryCache);
        return load(context, request, (FrameCallback) null);
    }

    /** A cell of the section seek bar (ThumbnailFetcher decodes those; cached or later). */
    public Bitmap load(Context context, ThumbnailRequest request, Options options) {
        if (request == null) {
            return null;
        }
        Bitmap cached = ThumbnailFetcher.getInstance().getCached(request);
        if (cached == null) {
            ThumbnailFetcher.getInstance().request(context, request, ThumbnailFetcher.DEFAULT_LISTENER);
        }
        return cached;
    }

    /** Loads the exact (detailed) frame of request; the cached one when there is one. */
    public Bitmap loadBitmap(Context context, FrameFetchRequest request, FrameCallback callback) {
        request.setAsync(true);
        return load(context, request, callback);
    }

    /** Drops the decode of request if it is still running. */
    public void cancel(FrameFetchRequest request) {
        if (request != null) {
            FrameTaskFactory.instance.cancelTask(request);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private void submit(FrameFetchRequest request) {
        FrameTask<Bitmap> task = FrameTaskFactory.instance.createTask(request);
        task.addResultListener(new ResultListener<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                deliver(request, bitmap, null);
            }
        });
        task.addErrorListener(new ResultListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                deliver(request, null, error);
            }
        });
        executor.execute(task);
    }

    private Bitmap decodeAndCache(FrameFetchRequest request) {
        Bitmap bitmap = decode(request);
        if (bitmap != null) {
            memoryCache.put(ImageRequestKeys.createKey(request), bitmap);
        }
        return bitmap;
    }

    private void deliver(FrameFetchRequest request, Bitmap bitmap, Throwable error) {
        if (bitmap != null) {
            memoryCache.put(ImageRequestKeys.createKey(request), bitmap);
        }
        mainHandler.post(() -> {
            FrameCallback callback = request.getCallback();
            if (bitmap != null) {
                ImageView view = request.getImageView();
                if (view != null && !(view instanceof CellClipView)) {
                    view.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onSuccess(request, bitmap);
                }
            } else if (callback != null && !(error instanceof java.util.concurrent.CancellationException)) {
                callback.onFailure(request, error != null ? error : new IllegalStateException("no frame for " + request));
            }
        });
    }

    /**
     * Decodes the frame of request on this thread: a still picture sampled to its size, or the
     * video's frame at the request's time (the key frame before it when keyFrameOnly), scaled to
     * the size (centre-cropped to it exactly when scaleToFit). Null when it cannot be read.
     */
    public static Bitmap decode(FrameFetchRequest request) {
        String path = request.getPath();
        if (path == null || (!path.startsWith("content://") && !new File(path).exists())) {
            return null;
        }
        int width = Math.max(request.getWidth(), 1);
        int height = Math.max(request.getHeight(), 1);
        Bitmap bitmap;
        if (request.isStatic()) {
            bitmap = ThumbnailHelper.decodeSampledBitmap(AppContext.get(), path, width, height);
        } else {
            bitmap = decodeVideoFrame(path, request.getTimestamp(), request.isKeyFrameOnly(), width, height);
        }
        if (bitmap == null) {
            return null;
        }
        if (request.isScaleToFit() && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap fitted = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            if (fitted != null && fitted != bitmap) {
                bitmap.recycle();
                bitmap = fitted;
            }
        }
        return bitmap;
    }

    private static Bitmap decodeVideoFrame(String path, long timeUs, boolean keyFrameOnly, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://")) {
                retriever.setDataSource(AppContext.get(), android.net.Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            int option = keyFrameOnly ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            Bitmap frame;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                frame = retriever.getScaledFrameAtTime(Math.max(0L, timeUs), option, width, height);
            } else {
                frame = retriever.getFrameAtTime(Math.max(0L, timeUs), option);
            }
            return frame;
        } catch (Exception e) {
            FileLogger.error("FrameFetcher", "cannot read a frame of " + path + " at " + timeUs, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
