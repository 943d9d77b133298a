/*
 * Backs FrameLoader with one ClipFrameSource. Open and close pass straight to the source, and
 * setConfig updates both the base and the source, so both read the same config.
 */
package unnamed;

import android.graphics.Bitmap;

/** Preloads frames through the platform's retriever (ClipFrameSource). */
public class PrimaryFrameLoader extends FrameLoader {
    private final ClipFrameSource source = new ClipFrameSource();

    @Override
    public boolean open(String path, int width, int height) {
        return source.open(path, width, height);
    }

    @Override
    public void setConfig(ExtractConfig config) {
        super.setConfig(config);
        source.setConfig(config);
    }

    @Override
    protected Bitmap decodeFrame(long timeUs) {
        // config.keyFrameOnly is read again at each decode, so a later setConfig changes how the
        // next frames are fetched.
        return source.getFrame(timeUs, !config.keyFrameOnly);
    }

    @Override
    protected void close() {
        source.release();
    }
}
