package unnamed;

/**
 * A scroll step of the track panel and the rows it leaves visible.
 */
public class ScrollInfo {
    public int dx;
    public int dy;
    public int itemCount;
    public int firstVisiblePosition;
    public int firstCompletelyVisiblePosition;
    public int lastVisiblePosition;
    public int lastCompletelyVisiblePosition;
}
