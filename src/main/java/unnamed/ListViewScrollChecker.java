/*
 * Tells EdgeScrollHelper whether a ListView can scroll further in a direction. Horizontal
 * scrolling is always refused. The vertical check compares the visible range, and the position of
 * the edge child, with the list's bounds.
 */
package unnamed;

import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public class ListViewScrollChecker extends EdgeScrollHelper {
    private final ListView listView;

    public ListViewScrollChecker(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canScrollHorizontally(int i) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int i) {
        ListView listView = this.listView;
        int count = listView.getCount();

        if (count == 0) {
            return false;
        }

        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + childCount;

        if (i > 0) {
            // Downward scrolling (i > 0) is refused only when the last item is shown and its
            // bottom lies within the list height. For example, 10 items with first visible 6 and 4
            // children gives 10 >= 10.
            if (lastVisiblePosition >= count && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()) {
                return false;
            }
        } else {
            // i == 0 has no direction and counts as not scrollable.
            if (i >= 0) {
                return false;
            }

            if (firstVisiblePosition <= 0 && listView.getChildAt(0).getTop() >= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void scrollTargetBy(int i, int i2) {
        // Only the vertical amount i2 is passed on; i is ignored, which matches the refused
        // horizontal scrolling.
        ListViewCompat.a(this.listView, i2);
    }
}
