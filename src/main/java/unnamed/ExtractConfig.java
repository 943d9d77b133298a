package unnamed;

/** How the thumbnail extractors read frames. */
public class ExtractConfig {
    /** Read the key frame before a time instead of the exact frame (much faster). */
    public boolean keyFrameOnly = true;
    /** Time between the frames preloaded over a clip (µs). */
    public long preloadIntervalUs = 1_000_000L;
    /** The most frames a loader keeps. */
    public int maxCachedFrames = 60;

    public ExtractConfig() {
    }

    public ExtractConfig(boolean keyFrameOnly, long preloadIntervalUs) {
        this.keyFrameOnly = keyFrameOnly;
        this.preloadIntervalUs = preloadIntervalUs;
    }
}
