/*
 * Turns the raw touches a list passes to its item touch listener into four item events through a
 * GestureDetector, while never taking the touches from the list. feed hands every event to a
 * detector built for the current list. The detector's press, tap and long-press callbacks all go
 * through dispatch, and so does feed's own check for a lifted finger; dispatch finds the item
 * under the touch and its position. pressedView links each press to its release.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item gestures of a list, as an item touch listener: a press on an item (onViewAttached), its
 * release (onViewDetached), a tap (onViewPrepared) and a long press (onViewRecycled), each with
 * the list's adapter, the item's view and its adapter position. Also holds the log tags of the
 * pickers that use it.
 */
public abstract class LogTags implements RecyclerView.OnItemTouchListener {

    public static final String IMAGE_SELECTION = "ImageSelectionFragment";
    public static final String VIDEO_PICKER = "VideoPickerFragment";

    /**
     * Built lazily by feed for recyclerView, and rebuilt when events come from another list.
     */
    private GestureDetector detector;
    private RecyclerView recyclerView;
    /**
     * The item last pressed. The release goes to it even if the finger has slid off it, and it is
     * cleared on release.
     */
    private View pressedView;

    public abstract void onViewDetached(RecyclerView.Adapter adapter, View view, int position);

    public abstract void onViewPrepared(RecyclerView.Adapter adapter, View view, int position);

    public abstract void onViewRecycled(RecyclerView.Adapter adapter, View view, int position);

    public abstract void onViewAttached(RecyclerView.Adapter adapter, View view, int position);

    /**
     * kind 0 is a press, 1 a release, 2 a tap and anything else a long press. A touch outside
     * every item, or on an item with no adapter position, is dropped.
     */
    private void dispatch(MotionEvent event, int kind) {
        if (recyclerView == null) {
            return;
        }
        View child = kind == 1 && pressedView != null ? pressedView
                : recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        switch (kind) {
            case 0:
                pressedView = child;
                onViewAttached(adapter, child, position);
                break;
            case 1:
                pressedView = null;
                onViewDetached(adapter, child, position);
                break;
            case 2:
                onViewPrepared(adapter, child, position);
                break;
            default:
                onViewRecycled(adapter, child, position);
                break;
        }
    }

    private void feed(RecyclerView view, MotionEvent event) {
        if (detector == null || recyclerView != view) {
            recyclerView = view;
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    dispatch(e, 0);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    dispatch(e, 2);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, 3);
                }
            });
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // GestureDetector gives no callback for a plain lift or cancel, so the release is sent
        // from here, and only after a press was seen.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressedView != null) {
            dispatch(event, 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        feed(view, event);
        // Returning false never claims the gesture, so the list still scrolls and its items still
        // get their own clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {
        feed(view, event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
