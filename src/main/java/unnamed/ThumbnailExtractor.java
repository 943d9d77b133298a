/*
 * Extracts video frames as bitmaps by delegating to one of two frame sources, a software
 * ClipFrameSource or an FfmpegFrameSource. Both share one FfmpegThumbnailUtil that supplies the
 * clip range. open initialises the util, configures the delegate and, on first use, schedules a
 * separate frame loader to preload the clip range on the thumbnail background queue. When the
 * software source fails to open or returns an invalid bitmap, the extractor switches to the Ffmpeg
 * source and retries. release stops the loader and posts the teardown of all three resources to
 * the same queue.
 */
package unnamed;

import android.graphics.Bitmap;

import com.jalralin.instashot.videoengine.FfmpegThumbnailUtil;

public class ThumbnailExtractor implements ThumbnailSource {

    private boolean useHardware;
    private ThumbnailSource delegate;

    private FfmpegThumbnailUtil thumbnailUtil;
    private FrameLoader frameExtractor;

    private String path;
    private int width, height;

    private ThumbnailRequest request;

    private final Object lock = new Object();

    private ExtractConfig config;

    public ThumbnailExtractor(boolean hardware, ExtractConfig config) {
        switchExtractor(hardware);
        this.config = config;
    }

    private String getTag() {
        return path + "-TimeExtractor";
    }

    /**
     * Passing true replaces a non-Ffmpeg delegate. Passing false keeps any existing delegate and
     * only lowers useHardware, so the software source is created only when no delegate exists, as
     * in the constructor.
     */
    private void switchExtractor(boolean hardware) {
        // obstarat zrusenie vytvoreneho extractora pri inttentione inicializovat iny ako aktualne vytvoreny 
        if (delegate != null && !(delegate instanceof FfmpegFrameSource) && hardware) {
            delegate.release();
            delegate = null;
        }
        if (delegate == null) {
            this.delegate = hardware ? new FfmpegFrameSource() : new ClipFrameSource();
        }
        this.useHardware = hardware;
    }

    private void initThumbnailUtil(String path, int width, int height) {
        synchronized (lock) {
            // Created once and kept until releaseAll; the lock keeps the background release from
            // racing this creation.
            if (thumbnailUtil == null) {
                thumbnailUtil = new FfmpegThumbnailUtil();
                thumbnailUtil.init(path, width, height, false);
            }
        }
    }

    private void scheduleFrameLoad() {
        // the frame loader is opened on the background queue
        if (thumbnailUtil != null && frameExtractor == null) {
            final long[] range = thumbnailUtil.native_GetClipRange();
            frameExtractor = new PrimaryFrameLoader();
            BackgroundQueues.thumbnail.post(getTag(), () -> extractFrames(range));
        }
    }

    private void extractFrames(long[] range) {
        // open the loader and preload the clip range
        boolean opened = frameExtractor.open(path, width, height);

        // fall back to another loader if the first one cannot open the file
        if (!opened) {
            // The fallback is tried only when the primary loader fails to open; if both fail, no
            // config is set and nothing is preloaded.
            frameExtractor = new FallbackFrameLoader();
            opened = frameExtractor.open(path, width, height);
        }

        if (opened) {
            frameExtractor.setConfig(config);
            frameExtractor.preload(range[0], range[1]);
        }
    }

    private void releaseFrameExtractor() {
        if (frameExtractor != null) {
            frameExtractor.release();
            frameExtractor = null;
        }
    }

    private void releaseAll() {
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
        synchronized (lock) {
            if (thumbnailUtil != null) {
                thumbnailUtil.release();
                thumbnailUtil = null;
            }
        }
    }

    @Override
    public void release() {
        if (frameExtractor != null) {
            frameExtractor.stop();
        }
        BackgroundQueues.thumbnail.post(getTag(), () -> releaseFrameExtractor());
        // released on the background queue, keyed by the path or the request
        BackgroundQueues.thumbnail.post(request == null ? path : request.getKey(), () -> releaseAll());
    }

    @Override
    public boolean open(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        initThumbnailUtil(path, width, height);
        if (delegate instanceof FfmpegFrameSource) {
            ((FfmpegFrameSource) delegate).setThumbnailUtil(thumbnailUtil);
        }
        long[] clipRange = thumbnailUtil.native_GetClipRange();
        if (delegate instanceof ClipFrameSource) {
            ClipFrameSource clipSource = (ClipFrameSource) delegate;
            clipSource.setClipRange(clipRange[0], clipRange[1]);
            clipSource.setConfig(config);
        }
        // start background frame preloading
        scheduleFrameLoad();
        boolean dOk = delegate.open(path, width, height);
        // The recursion ends after one retry because switchExtractor(true) sets useHardware, so a
        // failing Ffmpeg open returns false here.
        if (!dOk && !useHardware) {
            switchExtractor(true);
            return open(this.path, this.width, this.height);
        } else {
            return dOk;
        }
    }

    @Override
    public Bitmap getFrame(long timestamp, boolean exact) {
        if (delegate == null) {
            return null;
        }
        Bitmap surface = delegate.getFrame(timestamp, exact);
        // Example: a software source that returns an invalid bitmap at 1000 switches to Ffmpeg and
        // reopens with the stored path and size. It then returns Ffmpeg's frame for 1000, or null
        // if reopening fails.
        if (!useHardware && !BitmapUtils.isValid(surface)) {
            switchExtractor(true);
            if (!open(path, width, height)) {
                return null;
            } else {
                return delegate.getFrame(timestamp, exact);
            }
        }
        return surface;
    }

    @Override
    public Bitmap getFrameFor(ThumbnailRequest request) {
        // The request is kept so release can key its teardown task by request.getKey().
        this.request = request;
        return getFrame(request.getTimestamp(), request.isExact());
    }

    public boolean usesSoftwareExtractor() {
        return delegate instanceof ClipFrameSource;
    }
}
