package unnamed;

/**
 * The part of a clip a cell strip shows, in units of one cell's duration (speed applied): where
 * it starts and ends, how many cells the whole clip fills, and one cell's duration in µs.
 */
public class CellRange {
    public float frameCount;
    public float startPosition;
    public float endPosition;
    public long frameDuration;
}
