package unnamed;

import android.graphics.Bitmap;

/** Something that gives the frames of one video, scaled to a size. */
public interface ThumbnailSource {
    /** Opens path for frames of width x height; false when it cannot be read. */
    boolean open(String path, int width, int height);

    /** The frame at timestampUs (the nearest key frame unless exact), or null. */
    Bitmap getFrame(long timestampUs, boolean exact);

    /** The frame a thumbnail request asks for. */
    default Bitmap getFrameFor(ThumbnailRequest request) {
        return getFrame(request.getTimestamp(), request.isExact());
    }

    void release();
}
