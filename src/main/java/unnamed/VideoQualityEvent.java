package unnamed;

/**
 * The export quality chosen for a save (resolution, size, frame rate, bit rates), posted when it
 * is chosen and kept in the preferences for the next save.
 */
public class VideoQualityEvent {
    public int videoSize;
    public int width;
    public int height;
    public int fps;
    public int bitRate;
    public int baseBitRate;

    public VideoQualityEvent(int videoSize, int width, int height, int fps, int bitRate) {
        this(videoSize, width, height, fps, bitRate, bitRate);
    }

    public VideoQualityEvent(int videoSize, int width, int height, int fps, int bitRate, int baseBitRate) {
        this.videoSize = videoSize;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitRate = bitRate;
        this.baseBitRate = baseBitRate;
    }
}
