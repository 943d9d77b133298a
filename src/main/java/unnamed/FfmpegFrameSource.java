package unnamed;

import android.graphics.Bitmap;

import com.jalralin.instashot.videoengine.FfmpegThumbnailUtil;

/** Frames through the native engine's grabber (FfmpegThumbnailUtil), shared with its owner. */
public class FfmpegFrameSource implements ThumbnailSource {
    private FfmpegThumbnailUtil util;
    private boolean ownsUtil;

    /** Uses util (opened by the owner) instead of opening one. */
    public void setThumbnailUtil(FfmpegThumbnailUtil util) {
        this.util = util;
        this.ownsUtil = false;
    }

    @Override
    public boolean open(String path, int width, int height) {
        if (util != null) {
            return true;
        }
        util = new FfmpegThumbnailUtil();
        ownsUtil = true;
        return util.open(path, width, height, false) >= 0;
    }

    @Override
    public Bitmap getFrame(long timestampUs, boolean exact) {
        return util != null ? util.getFrame(timestampUs, !exact) : null;
    }

    @Override
    public void release() {
        if (ownsUtil) {
            FfmpegThumbnailUtil.release(util);
        }
        util = null;
    }
}
