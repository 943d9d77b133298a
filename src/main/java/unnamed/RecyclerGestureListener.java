/*
 * Turns touch events on a RecyclerView into per-item callbacks that subclasses override. The
 * constructor registers itself with the view and builds a GestureDetector. onInterceptTouchEvent
 * feeds every event to that detector and reports raw down and up events itself, while the inner
 * GestureListener maps taps, double taps, long presses and scrolls to the item under the finger.
 * Item lookup always goes through findViewHolder, which hit-tests the view's children at the event
 * point.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerGestureListener implements RecyclerView.OnItemTouchListener
{
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    /**
     * With a null view nothing is registered and both fields stay null.
     */
    public RecyclerGestureListener(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureListener());
    }

    /**
     * Returns the holder of the child under the point, or null when the point falls between or
     * outside children.
     */
    private RecyclerView.ViewHolder findViewHolder(final float x, final float y) {
        final View child = this.recyclerView.findChildViewUnder(x, y);
        RecyclerView.ViewHolder viewHolder = null;
        if (child != null) {
            viewHolder = this.recyclerView.getChildViewHolder(child);
        }
        return viewHolder;
    }

    /**
     * The holder may be null and the position -1 when the tap hit no item.
     */
    public abstract void onItemClick(final MotionEvent event, final RecyclerView.ViewHolder viewHolder, final int position);

    /**
     * Double click, long press and scroll get a non-null holder and a position of at least 0;
     * touch down and touch up may get null and -1.
     */
    public void onItemDoubleClick(final RecyclerView.ViewHolder viewHolder, final int position) {
    }

    public void onItemLongPress(final MotionEvent motionEvent, final RecyclerView.ViewHolder viewHolder, final int position) {
    }

    public void onItemTouchDown(final MotionEvent motionEvent, final RecyclerView.ViewHolder viewHolder, final int position) {
    }

    public void onItemScroll(final RecyclerView.ViewHolder viewHolder, final int position) {
    }

    public void onItemTouchUp(final MotionEvent motionEvent, final RecyclerView.ViewHolder viewHolder, final int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        // Every path returns false,
        // so touches are observed but never intercepted. Item positions are -1 when no item is
        // under the point.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN && motionEvent.getActionMasked() != MotionEvent.ACTION_POINTER_DOWN) {
            // Only the primary pointer's up is reported; pointer-up and move events fall through
            // without a callback.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                final RecyclerView.ViewHolder viewHolder = this.findViewHolder(motionEvent.getX(), motionEvent.getY());
                int adapterPosition;
                if (viewHolder != null) {
                    adapterPosition = viewHolder.getAdapterPosition();
                }
                else {
                    adapterPosition = -1;
                }
                this.onItemTouchUp(motionEvent, viewHolder, adapterPosition);
            }
            return false;
        }
        // Down and secondary-pointer down both report touch-down for the item under the event's
        // first-pointer coordinates.
        final RecyclerView.ViewHolder viewHolder = this.findViewHolder(motionEvent.getX(), motionEvent.getY());
        int adapterPosition;
        if (viewHolder != null) {
            adapterPosition = viewHolder.getAdapterPosition();
        }
        else {
            adapterPosition = -1;
        }
        this.onItemTouchDown(motionEvent, viewHolder, adapterPosition);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }

    /**
     * Events routed here also go to the detector, so gestures keep being recognised for any event
     * the view sends to this method.
     */
    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Answers the detector's gestures. Double tap, long press and scroll clamp the adapter
     * position with Math.max, so a holder whose position is -1, as happens while the adapter is
     * changing, is reported as 0.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(final MotionEvent motionEvent) {
            final RecyclerView.ViewHolder viewHolder = RecyclerGestureListener.this.findViewHolder(motionEvent.getX(), motionEvent.getY());
            if (viewHolder != null) {
                RecyclerGestureListener.this.onItemDoubleClick(viewHolder, Math.max(viewHolder.getAdapterPosition(), 0));
            }
            // Returning true marks the double tap handled whether or not an item was found.
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent motionEvent) {
            final RecyclerView.ViewHolder viewHolder = RecyclerGestureListener.this.findViewHolder(motionEvent.getX(), motionEvent.getY());
            if (viewHolder != null) {
                RecyclerGestureListener.this.onItemLongPress(motionEvent, viewHolder, Math.max(viewHolder.getAdapterPosition(), 0));
            }
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            // The first event can be null, in which case nothing is reported and false is
            // returned; otherwise the item is found at the current point e2, not where the drag
            // began.
            if (e1 != null && e2 != null) {
                final RecyclerView.ViewHolder viewHolder = RecyclerGestureListener.this.findViewHolder(e2.getX(), e2.getY());
                if (viewHolder != null) {
                    RecyclerGestureListener.this.onItemScroll(viewHolder, Math.max(viewHolder.getAdapterPosition(), 0));
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            final RecyclerView.ViewHolder viewHolder = RecyclerGestureListener.this.findViewHolder(motionEvent.getX(), motionEvent.getY());
            // The position stays unclamped here, so a tap between items gives a null holder and
            // -1.
            RecyclerGestureListener.this.onItemClick(motionEvent, viewHolder, (viewHolder != null) ? viewHolder.getAdapterPosition() : -1);
            return true;
        }
    }
}
