package unnamed;

/** The frames the preview reuses, one pool for the whole app; cleared when the preview is destroyed. */
public final class FrameCache extends TexturePool {
    private static final FrameCache INSTANCE = new FrameCache();

    private FrameCache() {
    }

    public static FrameCache get() {
        return INSTANCE;
    }
}
