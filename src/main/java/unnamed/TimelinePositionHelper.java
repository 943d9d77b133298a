package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds cells of a seek bar by screen position: the cell under the playhead at the middle of the
 * bar, and how far into that cell the playhead lies.
 */
public class TimelinePositionHelper {

    private final RecyclerView view;

    public TimelinePositionHelper(RecyclerView view) {
        this.view = view;
    }

    private float centerX() {
        return view.getWidth() / 2f;
    }

    /**
     * The adapter position of the cell under (x, y), or -1.
     */
    public int findPositionAt(float x, float y) {
        View child = view.findChildViewUnder(x, view.getHeight() / 2f);
        if (child == null) {
            return -1;
        }
        return view.getChildAdapterPosition(child);
    }

    /**
     * The adapter position of the cell under the playhead, or -1.
     */
    public int getCenterPosition() {
        return findPositionAt(centerX(), 0);
    }

    /**
     * Pixels from the start of the cell under the playhead to the playhead; Integer.MIN_VALUE
     * when no cell lies there.
     */
    public int getCenterOffset() {
        View child = view.findChildViewUnder(centerX(), view.getHeight() / 2f);
        if (child == null) {
            return Integer.MIN_VALUE;
        }
        return Math.round(centerX() - child.getLeft());
    }

    /**
     * What to add to a cell's start on the strip to get the strip position under the playhead.
     */
    public float getPaddingOffset() {
        int offset = getCenterOffset();
        return offset == Integer.MIN_VALUE ? 0 : offset;
    }
}
