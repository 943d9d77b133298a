package unnamed;

/**
 * One cell of the main seek bar: a piece of a clip's thumbnail strip, or a blank cell at either
 * end of the strip. timestampUs is the cell's start within its clip (source time), widthPx its
 * width on screen.
 */
public class CellItem {
    /**
     * The clip the cell belongs to; -1 for a blank cell.
     */
    public int clipIndex = -1;
    public String path;
    public long timestampUs;
    public float widthPx;
    /**
     * Where the cell starts on the strip, in pixels from the strip's start.
     */
    public float offsetPx;
    /**
     * The cell's start in the clip's source, for its thumbnail.
     */
    public long sourceTimeUs;
    public float speed = 1.0f;
    public boolean image;

    public boolean isBlank() {
        return clipIndex < 0;
    }
}
