package unnamed;

/** The size the preview composes a frame at, by timeline position (µs). */
public interface ClipSizeSampler {
    int getWidth(long positionUs);

    int getHeight(long positionUs);
}
