package unnamed;

import android.graphics.Bitmap;

/** Preloads frames through the native engine's grabber, for files the platform cannot read. */
public class FallbackFrameLoader extends FrameLoader {
    private final FfmpegFrameSource source = new FfmpegFrameSource();

    @Override
    public boolean open(String path, int width, int height) {
        return source.open(path, width, height);
    }

    @Override
    protected Bitmap decodeFrame(long timeUs) {
        return source.getFrame(timeUs, !config.keyFrameOnly);
    }

    @Override
    protected void close() {
        source.release();
    }
}
