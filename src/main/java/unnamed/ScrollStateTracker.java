package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a seek bar's progress listener on while the user's finger scrolls it: the listener is
 * added when a finger goes down, and taken off again when the finger lifts without the bar
 * scrolling. The listener takes itself off once a scroll settles.
 */
public class ScrollStateTracker {

    private final RecyclerView.OnScrollListener progressListener;

    public ScrollStateTracker(Context context, RecyclerView.OnScrollListener progressListener) {
        this.progressListener = progressListener;
    }

    public void onTouchEvent(RecyclerView view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.addOnScrollListener(progressListener);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && view.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            view.removeOnScrollListener(progressListener);
        }
    }
}
