/*
 * A horizontal RecyclerView for one track row that filters touches and routes scroll events
 * through its own listener. The constructor installs a fling listener and an internal scroll
 * listener. It also swaps in a layout manager that logs layout errors instead of throwing them.
 * External scroll listeners are tracked in a list to reject duplicates, and whether that list is
 * empty decides if flings are allowed. Multi-pointer touches, or any touch while ignoring is on,
 * are swallowed; a single TouchInterceptor sees each event first, and a lift that ends no drag is
 * turned into a cancel.
 */
package com.jalralin.track.layouts;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalralin.baseutils.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileLogger;
import unnamed.ScrollCallbacks;
import unnamed.ScrollDispatcher;
import unnamed.ScrollListenerGroup;
import unnamed.TouchInterceptor;

public class TrackView extends RecyclerView implements ScrollCallbacks {

    /**
     * Set by internalScrollListener when a drag starts, and cleared on idle or by the lift that
     * ends the drag; settling leaves it unchanged.
     */
    private boolean isDragging = false;

    private FixedLinearLayoutManager layoutManager;

    // if this is true, TrackView will ignore all touch events
    private volatile boolean ignoreAllTouchEvent = false;

    // Receives the touch events before the default handling
    private TouchInterceptor touchListener;

    // Receives the scroll callbacks forwarded by the internal scroll listener
    private final ScrollCallbacks scrollCallbacks = new ScrollListenerGroup();

    // Scroll listeners registered from outside, tracked to reject duplicates
    private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Consume the fling when no external scroll listener is registered
            if (TrackView.this.scrollListeners.size() <= 0) {
                // Returning true tells RecyclerView the fling is handled, so no fling scroll runs
                // while the external list is empty.
                return true;
            }
            return false;
        }
    };

    public TrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // internalScrollListener is already assigned here because field initializers run right
        // after the super constructor; the overridden addOnScrollListener keeps it out of the
        // external list, so it never enables flings.
        setOnFlingListener(flingListener);
        addOnScrollListener(internalScrollListener);

        //Disable the intercept of secondary TouchEvent
        setMotionEventSplittingEnabled(false);
        // prevent from RTL
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // disable the change animation
        ((SimpleItemAnimator) this.getItemAnimator()).setSupportsChangeAnimations(false);

        layoutManager = new FixedLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    // Exceptions from laying out children are caught and logged, so a failed
                    // layout pass does not propagate out of the view.
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.logError(logTag(), "layout children exception", e);
                }
            }
        };
        layoutManager.setItemPrefetchEnabled(false);
        setLayoutManager(layoutManager);
    }

    private String logTag() {
        return "TrackView-" + getTag();
    }

    private boolean shouldIgnoreTouch(final MotionEvent event) {
        // The ignore flag is volatile, so a write from another thread is seen by the UI thread
        // handling the event.
        return event.getPointerCount() > 1 || ignoreAllTouchEvent;
    }

    private void cancelTouch() {
        // Builds a single-pointer cancel far off screen and passes it through this class's
        // onTouchEvent; since it is not an up event, the interceptor sees it and RecyclerView then
        // resets its touch state.
        long now = SystemClock.uptimeMillis();
        // Send a cancel event
        onTouchEvent(
                MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, -Integer.MAX_VALUE, -Integer.MAX_VALUE, 0)
        );
    }

    @Override
    public void addScrollCallback(final RecyclerView.OnScrollListener scrollListener) {
        scrollCallbacks.addScrollCallback(scrollListener);
    }

    @Override
    public void removeOnScrollListener(final RecyclerView.OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        // The internal listener is never in the external list, so removing it only detaches it
        // from RecyclerView.
        if (listener != internalScrollListener) {
            scrollListeners.remove(listener);
            FileLogger.log(logTag(),"removeOnScrollListener, " + scrollListeners.size());
        }
    }

    @Override
    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        // Only the last TouchInterceptor is kept, and it is not registered with RecyclerView;
        // onInterceptTouchEvent and onTouchEvent call it directly and ignore its return values.
        if (listener instanceof TouchInterceptor) {
            touchListener = (TouchInterceptor) listener;
        } else {
            super.addOnItemTouchListener(listener);
        }
    }

    @Override
    public void addOnScrollListener(final RecyclerView.OnScrollListener listener) {
        // Duplicates are rejected only among external listeners, since the internal one is never
        // added to the list.
        if (scrollListeners.contains(listener)) {
            FileLogger.log(logTag(), "Cannot register the listener repeatedly");
            return;
        }
        super.addOnScrollListener(listener);
        if (listener != internalScrollListener) {
            scrollListeners.add(listener);
            FileLogger.log(logTag(),"addOnScrollListener, " + scrollListeners.size());
        }
    }

    private final RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only drag start and idle change the flag; every state change is then forwarded to
            // the callback group.
            if (newState == SCROLL_STATE_DRAGGING) {
                TrackView.this.isDragging = true;
            } else if (newState == SCROLL_STATE_IDLE) {
                TrackView.this.isDragging = false;
            }
            TrackView.this.scrollCallbacks.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            TrackView.this.scrollCallbacks.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // These ScrollCallbacks methods pass the event to ScrollDispatcher with this view as the
        // first argument.
        ScrollDispatcher.dispatchScrollStateChanged(this, recyclerView, newState);
    }

    @Override
    public void clearOnScrollListeners() {
        super.clearOnScrollListeners();
        scrollListeners.clear();
        // Re-adding the internal listener keeps drag tracking and callback forwarding working
        // after a clear.
        addOnScrollListener(internalScrollListener);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ScrollDispatcher.dispatchScrolled(this, recyclerView, dx, dy);
    }

    @Override
    public void removeScrollCallback(RecyclerView.OnScrollListener scrollListener) {
        scrollCallbacks.removeScrollCallback(scrollListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (touchListener != null) {
            // The interceptor sees every event, but whether to intercept is still decided by
            // RecyclerView.
            touchListener.onInterceptTouchEvent(this, e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (shouldIgnoreTouch(event)) {
            // Returning true consumes the ignored event, so neither RecyclerView nor the parent
            // receives it.
            return true;
        }

        if (touchListener != null) {
            touchListener.onTouchEvent(this, event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDragging) {
                // If user is dragging the timeline now,
                // let RecyclerView handle the end of the drag
                isDragging = false;
                // The lift that ends a drag goes to RecyclerView so it can finish the gesture,
                // including any fling.
                return super.onTouchEvent(event);
            }

            // Cancel the event otherwise
            cancelTouch();
            // A lift with no drag is replaced by a cancel and consumed, so RecyclerView never
            // processes that up event.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIgnoreAllTouchEvent(boolean ignoreAllTouchEvent) {
        this.ignoreAllTouchEvent = ignoreAllTouchEvent;
    }
}
