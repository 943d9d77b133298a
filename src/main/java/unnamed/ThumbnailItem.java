package unnamed;

/**
 * One thumbnail cell of a clip strip: which picture (file and source time) it shows, its size in
 * pixels, and how much of a whole cell it covers (start and end ratio, for the partial first and
 * last cells). Setters return this, so a cell is built in one chain.
 */
public class ThumbnailItem {
    private String path;
    private boolean image;
    private long sourceTimeUs;
    private long timestampUs;
    private float startRatio;
    private float endRatio = 1f;
    private int width;
    private int height;
    private String label;

    public String getPath() {
        return path;
    }

    public ThumbnailItem setPath(String path) {
        this.path = path;
        return this;
    }

    /** Whether the clip is a still picture (any source time shows the same frame). */
    public boolean isImage() {
        return image;
    }

    public ThumbnailItem setImage(boolean image) {
        this.image = image;
        return this;
    }

    /** Time of the frame in the source file, microseconds. */
    public long getSourceTimeUs() {
        return sourceTimeUs;
    }

    public ThumbnailItem setSourceTimeUs(long sourceTimeUs) {
        this.sourceTimeUs = sourceTimeUs;
        return this;
    }

    /** Where the cell starts on the timeline, microseconds. */
    public long getTimestamp() {
        return timestampUs;
    }

    public ThumbnailItem setTimestamp(long timestampUs) {
        this.timestampUs = timestampUs;
        return this;
    }

    /** The part of the first cell cut away at its start (0 for a whole cell). */
    public float getStartRatio() {
        return startRatio;
    }

    public ThumbnailItem setStartRatio(float startRatio) {
        this.startRatio = startRatio;
        return this;
    }

    /** Where the cell ends as a part of a whole cell (1 for a whole cell). */
    public float getEndRatio() {
        return endRatio;
    }

    public ThumbnailItem setEndRatio(float endRatio) {
        this.endRatio = endRatio;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ThumbnailItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ThumbnailItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public ThumbnailItem setLabel(String label) {
        this.label = label;
        return this;
    }
}
